/*
 * Defines the app's greenDAO schema at version 1 with eight entities: folders, cloud documents and
 * their info, reading history, local documents and their info, searches and users. It then
 * generates all their classes into the folder named by the first argument. Every entity is made by
 * entity, which fixes its DAO package and adds an autoincrement Long id before any other column.
 * The other columns follow in the order they are added, and longs adds several Long columns in one
 * call. The names and types here become the generated getters, setters and DAO columns, so
 * changing one changes the classes built from it.
 */
import java.io.File;

import org.greenrobot.greendao.generator.DaoGenerator;
import org.greenrobot.greendao.generator.Entity;
import org.greenrobot.greendao.generator.Schema;

/**
 * greenDAO schema of the app's local database, run at build time: writes DaoMaster, DaoSession and
 * the entities into package db and their DAOs into cc.norsavio.dblib.dao, under the folder given as
 * the first argument.
 */
public class DocSchema {

    public static void main(String[] args) throws Exception {
        // Raising this version makes DocOpenHelper's onUpgrade drop and recreate every table, so
        // all stored rows are lost on that upgrade.
        Schema schema = new Schema(1, "db");
        schema.setDefaultJavaPackageDao("db");

        Entity folder = entity(schema, "NorsavioFolder");
        folder.addStringProperty("name");
        longs(folder, "parentId", "userId", "cloudId", "createTime", "updateTime");

        Entity doc = entity(schema, "NorsavioDoc");
        doc.addStringProperty("key");
        doc.addStringProperty("name");
        doc.addIntProperty("type");
        doc.addBooleanProperty("status");
        doc.addStringProperty("mimeType");
        longs(doc, "localSize", "localModifyTime");
        doc.addIntProperty("contentType");
        // Folder, user and cloud ids are plain Long columns, not greenDAO relations, so the links
        // between tables are kept only by the code that reads and writes them.
        longs(doc, "size", "folderId", "userId", "cloudId", "createTime", "updateTime");
        doc.addBooleanProperty("flagged");

        Entity docInfo = entity(schema, "NorsavioDocInfo");
        docInfo.addLongProperty("docId");
        docInfo.addIntProperty("pages");
        longs(docInfo, "pageCount", "createTime", "modifyTime");
        docInfo.addStringProperty("text");

        Entity history = entity(schema, "NorsavioHistoryDoc");
        history.addStringProperty("mkey");
        history.addStringProperty("title");
        history.addLongProperty("position");
        history.addIntProperty("type");
        longs(history, "docId", "createTime");

        Entity localDoc = entity(schema, "NorsavioLocalDoc");
        localDoc.addStringProperty("key");
        localDoc.addStringProperty("name");
        localDoc.addIntProperty("type");
        localDoc.addStringProperty("mimeType");
        longs(localDoc, "size", "folderId", "userId", "createTime", "updateTime");
        localDoc.addBooleanProperty("flagged");
        localDoc.addBooleanProperty("archived");

        Entity localDocInfo = entity(schema, "NorsavioLocalDocInfo");
        localDocInfo.addLongProperty("docId");
        localDocInfo.addIntProperty("pages");
        localDocInfo.addStringProperty("keyWord");
        localDocInfo.addBooleanProperty("synced");
        // Adds six String columns in array order, between synced and modifyTime.
        for (String name : new String[]{"author", "subject", "title", "creator", "producer", "text"}) {
            localDocInfo.addStringProperty(name);
        }
        localDocInfo.addLongProperty("modifyTime");

        Entity search = entity(schema, "NorsavioSearch");
        search.addStringProperty("keyWord");
        search.addIntProperty("type");
        search.addLongProperty("createTime");

        Entity user = entity(schema, "NorsavioUser");
        user.addStringProperty("unionId");
        user.addStringProperty("name");
        user.addStringProperty("avatar");
        user.addIntProperty("loginType");

        File out = new File(args[0]);
        // mkdirs lets the generator write into a folder that doesn't exist yet; with no argument,
        // args[0] throws before anything is written.
        out.mkdirs();
        new DaoGenerator().generateAll(schema, out.getPath());
    }

    /** An entity with a Long id primary key whose ids are never reused. */
    static Entity entity(Schema schema, String name) {
        Entity entity = schema.addEntity(name);
        // Overrides the schema's default DAO package for each entity, so every DAO goes to this
        // package.
        entity.setJavaPackageDao("cc.norsavio.dblib.dao");
        entity.addIdProperty().autoincrement();
        return entity;
    }

    static void longs(Entity entity, String... names) {
        for (String name : names) {
            entity.addLongProperty(name);
        }
    }
}
