/*
 * Wraps one greenDAO session over the SQLite file norsavio_doc.db and offers create, lookup,
 * update, list and delete operations for folders, documents and their info rows, local documents
 * and their info rows, reading history, search terms and users. Callers get the shared instance
 * from getInstance, which opens the database and builds the session. Each per-table DAO field
 * starts null and is filled by its init method; the lookup helpers call that method before using
 * the DAO, and update methods rely on a lookup having run first. The static currentUserId, set by
 * loadCurrentUser, is shared state: new rows are stamped with it, ownerless rows are claimed by it
 * on update, and listings show its rows plus rows with user id 0 or null. Inserting a document
 * also inserts its info row, linked by the id greenDAO assigns on insert.
 */
package cc.norsavio.dblib.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.List;

import db.DaoMaster;
import db.DaoSession;
import db.DocOpenHelper;
import db.NorsavioDoc;
import db.NorsavioDocInfo;
import db.NorsavioFolder;
import db.NorsavioHistoryDoc;
import db.NorsavioLocalDoc;
import db.NorsavioLocalDocInfo;
import db.NorsavioSearch;
import db.NorsavioUser;

import org.greenrobot.greendao.query.QueryBuilder;

public class DocDatabaseManager {

  /**
   * Volatile so the double-checked locking in getInstance never hands another thread a reference
   * to a half-built manager.
   */
  public static volatile DocDatabaseManager instance;
  /**
   * Context from the first getInstance call; openDatabase uses it again if the helper has to be
   * rebuilt.
   */
  public         Context           context;

  //数据库管理的初始化
  public DocOpenHelper dbHelper;
  /**
   * Built over the writable connection that openDatabase returns, so every session it creates
   * writes to the same file.
   */
  public DaoMaster     daoMaster;
  /**
   * The single session every DAO below comes from, so all entities loaded here share one greenDAO
   * identity scope.
   */
  public DaoSession    daoSession;

  //folder的处理类
  public NorsavioFolderDao folderDao;

  //doc 以及 info 的处理类
  public NorsavioDocDao     docDao;
  /**
   * Each DAO field stays null until its init method runs; update methods that use a DAO directly
   * depend on a lookup earlier in the same call having run that init.
   */
  public NorsavioDocInfoDao docInfoDao;

    //历史记录
    public NorsavioHistoryDocDao historyDocDao;

    //搜索记录
    public NorsavioSearchDao searchDao;

    //用户信息
    public NorsavioUserDao userDao;

    //本地文件的处理类，以及 info 的处理类
    public NorsavioLocalDocDao     localDocDao;
    /**
     * Local documents use the same FolderId values as documents, so setDocFolder and
     * updateLocalDocFolder accept the same range of folder ids.
     */
    public NorsavioLocalDocInfoDao localDocInfoDao;

    //当前用户
    public static long currentUserId = 0;

  /**
   * Construction does disk I/O, because openDatabase asks for a writable connection at once
   * instead of waiting for the first query.
   */
  public DocDatabaseManager(Context context) {
    this.context = context;
    // The helper opens norsavio_doc.db. openDatabase recreates the helper with the same name if it is
    // missing.
    this.dbHelper = new DocOpenHelper(context, "norsavio_doc.db", null);
    this.daoMaster = new DaoMaster(openDatabase());
    // The session is created once and kept for the manager's lifetime; the init methods only ever
    // pull DAOs from it.
    this.daoSession = daoMaster.newSession();
    // These flags are static on QueryBuilder, so they switch on logging for every greenDAO query
    // in the process, not only for queries built here.
    QueryBuilder.LOG_SQL = true;//当发执行QueryBuilder查询操作的时候，强制根据表达式集合等信息，生成相应的日志打印
    QueryBuilder.LOG_VALUES = true;//打印SQL值，打印SQL相关的所有信息
  }

  /**
   * The context argument matters only on the first call; later calls return the existing instance
   * and ignore it.
   */
  public static DocDatabaseManager getInstance(Context context) {
    if (instance == null) {
      synchronized (DocDatabaseManager.class) {
        if (instance == null) {
          instance = new DocDatabaseManager(context);
        }
      }
    }
    return instance;
  }

  /**
   * 打开数据库
   * @return 可写的数据库
   */
  public final SQLiteDatabase openDatabase() {
    // The constructor always sets the helper, so this branch runs only if dbHelper was set to null
    // from outside.
    if (this.dbHelper == null) {
      this.dbHelper = new DocOpenHelper(this.context, "norsavio_doc.db", null);
    }
    return this.dbHelper.getWritableDatabase();
  }

  /**
   * 创建根目录
   */
  public void createRootFolder() {
    // Id 1 is treated as the root: renameFolder, updateFolderParent and deleteFolderIfEmpty reject
    // ids of 1 or less, so those methods can never rename, move or delete it. This lookup also
    // runs initFolderDao, which the insert below needs.
    if (getFolderById(1L) != null) {
      return;
    }
    NorsavioFolder rootFolder = new NorsavioFolder();
    rootFolder.setCloudId(1L);
    rootFolder.setName("根目录");
    // The root lists itself as its own parent and has no user id, so getFolderByNameAndUser and
    // listFolders never return it.
    rootFolder.setParentId(1L);
    rootFolder.setCreateTime(currentTimeSeconds());
    rootFolder.setUpdateTime(currentTimeSeconds());
    this.folderDao.insert(rootFolder);
  }

  /**
   * 明确调用初始化文档检索
   */
  public final void initDocDao(){
    // Repeat calls do nothing once the field is set, so each query helper can call its init method
    // every time without fetching the DAO again.
    if (this.docDao == null) {
      this.docDao = this.daoSession.getNorsavioDocDao();
    }
  }

  /**
   * 明确调用初始化文档信息检索
   */
  public final void initDocInfoDao(){
    if (this.docInfoDao == null) {
      this.docInfoDao = this.daoSession.getNorsavioDocInfoDao();
    }
  }

  /**
   * 明确调用初始化文件夹检索
   */
  public final void initFolderDao(){
    if (this.folderDao == null) {
      this.folderDao = this.daoSession.getNorsavioFolderDao();
    }
  }

    /**
     * 明确调用初始化历史记录检索
     */
    public final void initHistoryDocDao(){
        if (this.historyDocDao == null) {
            this.historyDocDao = this.daoSession.getNorsavioHistoryDocDao();
        }
    }

    /**
     * 明确调用初始化本地文档检索
     */
    public final void initLocalDocDao(){
        if (this.localDocDao == null) {
            this.localDocDao = this.daoSession.getNorsavioLocalDocDao();
        }
    }

    /**
     * 明确调用初始化本地文档信息检索
     */
    public final void initLocalDocInfoDao(){
        if (this.localDocInfoDao == null) {
            this.localDocInfoDao = this.daoSession.getNorsavioLocalDocInfoDao();
        }
    }

    /**
     * 明确调用初始化搜索检索
     */
    public final void initSearchDao(){
        if (this.searchDao == null) {
            this.searchDao = this.daoSession.getNorsavioSearchDao();
        }
    }

    /**
     * 明确调用初始化用户检索
     */
    public final void initUserDao(){
        if (this.userDao == null) {
            this.userDao = this.daoSession.getNorsavioUserDao();
        }
    }


    /**
     * 新建文件夹
     *
     * @param name      文件夹名称
     * @param parent_id 父文件夹ID
     * @param currentTime 当前时间
     * @return 创建文件夹的实体
     */
    public NorsavioFolder createFolder(String name, Long parent_id, long currentTime) {
        // Uses the shared currentUserId; while no user is loaded it is 0, getOrCreateFolder
        // returns null and nothing is written.
        return getOrCreateFolder(name, DocDatabaseManager.currentUserId, parent_id, currentTime);
    }

  /**
   * Folder names act as unique per user: when a folder with this name and user exists, it is
   * returned unchanged, and the given parent and time are not applied to it.
   */
  public NorsavioFolder getOrCreateFolder(String name, long user_id, Long parent_id, long currentTime) {
    if(user_id <= 0){
      return null;
    }
    NorsavioFolder folder = getFolderByNameAndUser(user_id, name);
    if(folder == null) {
      folder = new NorsavioFolder();
      folder.setName(name);
      folder.setUserId(user_id);
      // A null, zero or negative parent leaves ParentId at the entity's default instead of storing
      // a bad value.
      if (parent_id != null && parent_id > 0) {
        folder.setParentId(parent_id);
      }
      folder.setCreateTime(currentTime);
      folder.setUpdateTime(currentTime);
      // getFolderByNameAndUser skips initFolderDao for an empty name, so init it here.
      initFolderDao();
      this.folderDao.insert(folder);
    }
    return folder;
  }

  public NorsavioFolder renameFolder(long folder_id, String new_name){
    // For example, folder_id 1 (the root) or 0 returns null at once, and an empty name does the
    // same, so no row is read.
    if (TextUtils.isEmpty(new_name) || folder_id <= 1) {
      return null;
    }
    // The folder is loaded first so that a missing id returns null without an update, and so
    // initFolderDao has run before folderDao is used.
    NorsavioFolder folder = getFolderById(folder_id);
    if (folder != null) {
      folder.setName(new_name);
      folder.setUpdateTime(currentTimeSeconds());
      this.folderDao.update(folder);
    }
    return folder;
  }

    public NorsavioFolder updateFolderParent(long folder_id, long parent_id){
        // parent_id is only range-checked; no folder row is looked up for it, so any positive id
        // is stored.
        if (folder_id <= 1 || parent_id <= 0) {
            return null;
        }
        NorsavioFolder folder = getFolderById(folder_id);
        if (folder != null) {
            folder.setParentId(parent_id);
            folder.setUpdateTime(currentTimeSeconds());
            this.folderDao.update(folder);
        }
        return folder;
    }

    /**
     * Returns false for the root and for an unknown id, and true only after a row was deleted.
     */
    public Boolean deleteFolderIfEmpty(long folder_id){
        if (folder_id <= 1) {
            return false;
        }
        NorsavioFolder folder = getFolderById(folder_id);
        if (folder != null) {
            // Passing null keywords and null status counts documents of every status, but only
            // those the current user can see (user id 0, null or currentUserId), under the same
            // filter listDocs uses.
            List<NorsavioDoc> docs = listDocs(folder_id, null, null);
            List<NorsavioLocalDoc> localDocs = listLocalDocs(folder_id, null, null);
            if((docs != null && docs.size() > 0) || (localDocs != null && localDocs.size() > 0)){
                return false;
            }

            // Deletes straight in SQL; the folder entity loaded above stays in the session's
            // identity scope and is not detached.
            this.folderDao.queryBuilder()
                    .where(NorsavioFolderDao.Properties.Id.eq(folder_id))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            return true;
        }
        return false;
    }


  public NorsavioDoc setDocFolder(long doc_id, long folder_id){
    if (folder_id < -1) { //0 和 -1 无需对应的文件夹存在
      return null;
    }
    NorsavioDoc doc = getDocById(doc_id);
    NorsavioFolder folder = folder_id > 0 ? getFolderById(folder_id) : null;
    // For example, folder_id 0 or -1 moves the doc with no folder row needed, while folder_id 7
    // with no folder 7 leaves the doc unchanged and still returns it.
    if (doc != null && (folder != null || folder_id == 0 || folder_id == -1)) {
      doc.setFolderId(folder_id);
      doc.setUpdateTime(currentTimeSeconds());
      // Ownerless documents (user id null or 0) are claimed by the logged-in user on any change;
      // documents owned by someone else keep their owner.
      if (currentUserId > 0 && (doc.getUserId() == null || doc.getUserId() == 0)) {
        doc.setUserId(DocDatabaseManager.currentUserId);
      }
      this.docDao.update(doc);
    }
    return doc;
  }

  public NorsavioDoc renameDoc(long doc_id, String new_name){
    if(TextUtils.isEmpty(new_name)) {
      return null;
    }
    // getDocById returns null for ids of 0 or less without running initDocDao, so docDao is
    // touched only when a doc was found.
    NorsavioDoc doc = getDocById(doc_id);
    if (doc != null) {
      doc.setName(new_name);
      doc.setUpdateTime(currentTimeSeconds());
      if (currentUserId > 0 && (doc.getUserId() == null || doc.getUserId() == 0)) {
        doc.setUserId(DocDatabaseManager.currentUserId);
      }
      this.docDao.update(doc);
    }
    return doc;
  }

    public NorsavioDoc setDocStatus(long doc_id, Boolean new_status){
        NorsavioDoc doc = getDocById(doc_id);
        if (doc != null) {
            doc.setStatus(new_status);
            doc.setUpdateTime(currentTimeSeconds());
            if (currentUserId > 0 && (doc.getUserId() == null || doc.getUserId() == 0)) {
                doc.setUserId(DocDatabaseManager.currentUserId);
            }
            this.docDao.update(doc);
        }
        return doc;
    }

    /**
     * Unlike rename or status changes, this leaves UpdateTime as it is, so the doc keeps its place
     * in listDocs, which sorts by UpdateTime.
     */
    public NorsavioDoc setDocSize(long doc_id, long new_size){
        NorsavioDoc doc = getDocById(doc_id);
        if (doc != null) {
            doc.setSize(new_size);
            if (currentUserId > 0 && (doc.getUserId() == null || doc.getUserId() == 0)) {
                doc.setUserId(DocDatabaseManager.currentUserId);
            }
            this.docDao.update(doc);
        }
        return doc;
    }

    /**
     * Writes LocalSize and LocalModifyTime, not Size, and does not touch UpdateTime.
     */
    public NorsavioDoc updateDocSizeAndTime(long doc_id, long new_size, long new_time){
        NorsavioDoc doc = getDocById(doc_id);
        if (doc != null) {
            doc.setLocalSize(new_size);
            doc.setLocalModifyTime(new_time);
            if (currentUserId > 0 && (doc.getUserId() == null || doc.getUserId() == 0)) {
                doc.setUserId(DocDatabaseManager.currentUserId);
            }
            this.docDao.update(doc);
        }
        return doc;
    }

    /**
     * The sort key is stored in the CloudId column, so getDocByCloudId and addOrGetDoc will match
     * on this value afterwards. A new_sort of 0 is accepted, but getDocByCloudId(0) returns null.
     */
    public NorsavioDoc updateDocSortKey(long doc_id, long new_sort){
        if (new_sort < 0) {
            return null;
        }
        NorsavioDoc doc = getDocById(doc_id);
        if (doc != null) {
            doc.setCloudId(new_sort);
            doc.setUpdateTime(currentTimeSeconds());
            if (currentUserId > 0 && (doc.getUserId() == null || doc.getUserId() == 0)) {
                doc.setUserId(DocDatabaseManager.currentUserId);
            }
            this.docDao.update(doc);
        }
        return doc;
    }

    /**
     * Does not change UpdateTime, so flagging never reorders listDocs results.
     */
    public NorsavioDoc updateDocFlagged(long doc_id, Boolean new_flagged){
        NorsavioDoc doc = getDocById(doc_id);
        if (doc != null) {
            doc.setFlagged(new_flagged);
            if (currentUserId > 0 && (doc.getUserId() == null || doc.getUserId() == 0)) {
                doc.setUserId(DocDatabaseManager.currentUserId);
            }
            this.docDao.update(doc);
        }
        return doc;
    }

    /**
     * Changes only the owner and only when the doc is ownerless and a user is loaded; otherwise
     * the doc is returned as read, without a write.
     */
    public NorsavioDoc assignDocToCurrentUser(long doc_id){
        NorsavioDoc doc = getDocById(doc_id);
        if (doc != null && (doc.getUserId() == null || doc.getUserId() == 0) && DocDatabaseManager.currentUserId > 0) {
            doc.setUserId(DocDatabaseManager.currentUserId);
            this.docDao.update(doc);
        }
        return doc;
    }

    public NorsavioDoc updateDocContentType(Long doc_id, String new_type, int new_code){
        // An empty MIME type or a negative code returns null before any lookup; a code of 0 is
        // allowed.
        if (TextUtils.isEmpty(new_type) || new_code < 0) {
            return null;
        }
        NorsavioDoc doc = getDocById(doc_id);
        if (doc != null) {
            doc.setMimeType(new_type);
            doc.setContentType(new_code);
            doc.setUpdateTime(currentTimeSeconds());
            if (currentUserId > 0 && (doc.getUserId() == null || doc.getUserId() == 0)) {
                doc.setUserId(DocDatabaseManager.currentUserId);
            }
            this.docDao.update(doc);
        }
        return doc;
    }

    /**
     * Shortcut for a document of size 0 with no page count or timestamp for its info row.
     */
    public long addDocId(String key, String name, int type, long folderId){
        return addDocWithId(key, name, type, 0, folderId, null, null);
    }

    public long addDocWithId(String key, String name, int type, long size, long folderId,
                             Integer pages, Long timestamp){
        // Documents added this way start with status false, while addOrGetDoc inserts with status
        // true.
        boolean status = false; //status false by default

        //Local file related things set as 0 by default
        long localSize = 0;
        long localModifyTime = 0;
        int contentType = 0;
        String mimeType = null;

        // CloudId is passed as null, so this document cannot be found through getDocByCloudId
        // until updateDocSortKey sets that column.
        NorsavioDoc document = insertDoc(key, name, type, mimeType, localSize, localModifyTime, contentType, size,
                folderId, null, currentTimeSeconds(), currentTimeSeconds(), status, null, pages, timestamp);
        // The id is read from the entity, where greenDAO writes the generated row id back after
        // insert.
        return document == null ? -1 : document.getId();
    }

    /**
     * Deduplicates by cloud id: if a doc with this cloudId exists it is returned unchanged and
     * none of the other arguments are applied.
     */
    public NorsavioDoc addOrGetDoc(String key, String name, int type, String mimeType, long localSize,
                                long localModifyTime, int contentType, long size, long folderId,
                                long cloudId, long createTime, long updateTime, String text, Integer pages,
                                Long timestamp) {
        // cloudId must be 1 or more and folderId 0 or more here, so the -1 folder that
        // setDocFolder accepts cannot be used at creation through this method.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(name) || folderId < 0 || cloudId < 1 || createTime < 0 || updateTime < 0) {
            return null;
        }
        NorsavioDoc document = getDocByCloudId(cloudId);
        if (document == null) {
            boolean status = true;
            document = insertDoc(key, name, type, mimeType, localSize,
                    localModifyTime, contentType, size,
                    folderId, cloudId, createTime, updateTime, status, text, pages, timestamp);
        }
        return document;
    }

  /**
   * 新增文档
   * @param key    文档的key
   * @param name   文档名称
   * @param type   文档类型
   * @param mimeType 文档类型
   * @param localSize    文档在本地大小
   * @param localModifyTime    文档在本地修改时间
   * @param contentType  内容类型
   * @param size   文档大小
   * @param folder_id  文件夹id
   * @param cloud_sort 文档的云端id
   * @param create_time  创建时间
   * @param update_time  更新时间
   * @param status 文档状态
   * @param text 文档内容
   * @param pages 文档页数
   * @param timestamp 时间戳
   * @return 实体
   */
  public NorsavioDoc insertDoc(
          String key,
          String name,
          int type,
          String mimeType,
          long localSize,
          long localModifyTime,
          int contentType,
          long size,
          long folder_id,
          Long cloud_sort,
          long create_time,
          long update_time,
          boolean status,
          String text,
          Integer pages,
          Long timestamp) {
    //检查表
    initDocDao();
    // initDocDao runs before this line because callers such as addDocWithId reach insertDoc
    // without any earlier lookup.
    NorsavioDoc document = new NorsavioDoc();
    document.setKey(key);
    document.setName(name);
    document.setType(type);
    document.setStatus(status);
    document.setMimeType(mimeType);
    document.setLocalSize(localSize);
    document.setLocalModifyTime(localModifyTime);
    document.setContentType(contentType);
    document.setSize(size);
    document.setFolderId(folder_id);
    // A negative currentUserId is stored as 0, so the new row never carries a negative owner; with
    // user 5 loaded the row gets user id 5.
    document.setUserId(DocDatabaseManager.currentUserId >= 0 ? DocDatabaseManager.currentUserId : 0);
    document.setCloudId(cloud_sort);
    document.setCreateTime(create_time);
    document.setUpdateTime(update_time);
    this.docDao.insert(document);
    //插入info的数据
    if (document.getId() > 0) {
      insertDocInfo(document.getId(), pages, timestamp, text);
    }
    return document;
  }

    /**
     * Ids of 0 or less return null without a query; limit(1) keeps unique() from seeing more than
     * one row.
     */
    public NorsavioDoc getDocById(long doc_id) {
        if (doc_id <= 0) {
            return null;
        }
        initDocDao();
        return this.docDao.queryBuilder()
                .where(NorsavioDocDao.Properties.Id.eq(doc_id))
                .limit(1).unique();
    }

    public NorsavioDoc getDocByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        initDocDao();
        return this.docDao.queryBuilder()
                .where(NorsavioDocDao.Properties.Key.eq(key))
                .limit(1).unique();
    }

    public NorsavioDoc getDocByCloudId(long cloud_id) {
        if (cloud_id <= 0) {
            return null;
        }
        initDocDao();
        return this.docDao.queryBuilder()
                .where(NorsavioDocDao.Properties.CloudId.eq(cloud_id))
                .limit(1).unique();
    }

    /**
     * Lists one folder's documents, newest UpdateTime first; the status and keyword filters are
     * added only when given, which gives the eight branches below. A negative folder id returns
     * null, not an empty list.
     */
    public List<NorsavioDoc> listDocs(long folder_id, String name_keywords, Boolean status) {
        if (folder_id < 0) {
            return null;
        }
        initDocDao();
        // greenDAO joins every where and whereOr with AND, so with user 5 loaded a query reads
        // FolderId = folder AND (UserId = 0 OR UserId = 5 OR UserId IS NULL).
        if (currentUserId > 0) {
          if (status != null) {
            if (!TextUtils.isEmpty(name_keywords)) {
              // The keyword goes inside LIKE '%keyword%', so "rep" matches "report" and "prep";
              // any % or _ typed by the user also act as SQL wildcards.
              return this.docDao.queryBuilder()
                      .where(NorsavioDocDao.Properties.FolderId.eq(folder_id))
                      .where(NorsavioDocDao.Properties.Status.eq(status))
                      .where(NorsavioDocDao.Properties.Name.like("%" + name_keywords + "%"))
                      .whereOr(NorsavioDocDao.Properties.UserId.eq(0), NorsavioDocDao.Properties.UserId.eq(currentUserId), NorsavioDocDao.Properties.UserId.isNull())
                      .orderDesc(NorsavioDocDao.Properties.UpdateTime).list();
            }
            return this.docDao.queryBuilder()
                    .where(NorsavioDocDao.Properties.FolderId.eq(folder_id))
                    .where(NorsavioDocDao.Properties.Status.eq(status))
                    .whereOr(NorsavioDocDao.Properties.UserId.eq(0), NorsavioDocDao.Properties.UserId.eq(currentUserId), NorsavioDocDao.Properties.UserId.isNull())
                    .orderDesc(NorsavioDocDao.Properties.UpdateTime).list();
          } else {
            if (!TextUtils.isEmpty(name_keywords)) {
              return this.docDao.queryBuilder()
                      .where(NorsavioDocDao.Properties.FolderId.eq(folder_id))
                      .where(NorsavioDocDao.Properties.Name.like("%" + name_keywords + "%"))
                      .whereOr(NorsavioDocDao.Properties.UserId.eq(0), NorsavioDocDao.Properties.UserId.eq(currentUserId), NorsavioDocDao.Properties.UserId.isNull())
                      .orderDesc(NorsavioDocDao.Properties.UpdateTime).list();
            }
            return this.docDao.queryBuilder()
                    .where(NorsavioDocDao.Properties.FolderId.eq(folder_id))
                    .whereOr(NorsavioDocDao.Properties.UserId.eq(0), NorsavioDocDao.Properties.UserId.eq(currentUserId), NorsavioDocDao.Properties.UserId.isNull())
                    .orderDesc(NorsavioDocDao.Properties.UpdateTime).list();
          }
        } else {
          // With no user loaded, only ownerless documents (user id 0 or null) are listed.
          if (status != null) {
            if (!TextUtils.isEmpty(name_keywords)) {
              return this.docDao.queryBuilder()
                      .where(NorsavioDocDao.Properties.FolderId.eq(folder_id))
                      .where(NorsavioDocDao.Properties.Status.eq(status))
                      .where(NorsavioDocDao.Properties.Name.like("%" + name_keywords + "%"))
                      .whereOr(NorsavioDocDao.Properties.UserId.eq(0), NorsavioDocDao.Properties.UserId.isNull())
                      .orderDesc(NorsavioDocDao.Properties.UpdateTime).list();
            }
            return this.docDao.queryBuilder()
                    .where(NorsavioDocDao.Properties.FolderId.eq(folder_id))
                    .where(NorsavioDocDao.Properties.Status.eq(status))
                    .whereOr(NorsavioDocDao.Properties.UserId.eq(0), NorsavioDocDao.Properties.UserId.isNull())
                    .orderDesc(NorsavioDocDao.Properties.UpdateTime).list();
          } else {
            if (!TextUtils.isEmpty(name_keywords)) {
              return this.docDao.queryBuilder()
                      .where(NorsavioDocDao.Properties.FolderId.eq(folder_id))
                      .where(NorsavioDocDao.Properties.Name.like("%" + name_keywords + "%"))
                      .whereOr(NorsavioDocDao.Properties.UserId.eq(0), NorsavioDocDao.Properties.UserId.isNull())
                      .orderDesc(NorsavioDocDao.Properties.UpdateTime).list();
            }
            return this.docDao.queryBuilder()
                    .where(NorsavioDocDao.Properties.FolderId.eq(folder_id))
                    .whereOr(NorsavioDocDao.Properties.UserId.eq(0), NorsavioDocDao.Properties.UserId.isNull())
                    .orderDesc(NorsavioDocDao.Properties.UpdateTime).list();
          }
        }
    }

    /**
     * Deletes in SQL without detaching the loaded entity from the session; the doc's info row is
     * not deleted here.
     */
    public Boolean deleteDoc(long doc_id) {
        if (doc_id <= 0) {
            return false;
        }
        NorsavioDoc doc = getDocById(doc_id);
        if (doc != null) {
            this.docDao.queryBuilder()
                    .where(NorsavioDocDao.Properties.Id.eq(doc_id))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            return true;
        }
        return false;
    }

  /**
   * Writes the timestamp to ModifyTime; CreateTime, set at insert, stays as it was.
   */
  public NorsavioDocInfo updateDocInfoTimestamp(long doc_id, Long new_timestamp){
    NorsavioDocInfo docInfo = getDocInfoByDocId(doc_id);
    if (docInfo != null) {
      docInfo.setModifyTime(new_timestamp);
      this.docInfoDao.update(docInfo);
    }
    return docInfo;
  }

  /**
   * Sets PageCount, a different column from Pages, which insertDocInfo fills from its pages
   * argument.
   */
  public NorsavioDocInfo updateDocInfoPages(long doc_id, long new_pages){
    NorsavioDocInfo docInfo = getDocInfoByDocId(doc_id);
    if (docInfo != null) {
      docInfo.setPageCount(new_pages);
      this.docInfoDao.update(docInfo);
    }
    return docInfo;
  }

  /**
   * Ids of 0 or less are rejected, which keeps an info row from pointing at a doc that was never
   * inserted.
   */
  public NorsavioDocInfo insertDocInfo(long doc_id, Integer pages, Long timestamp, String text) {
    if (doc_id <= 0) {
      return null;
    }
    //检查表
    initDocInfoDao();
    NorsavioDocInfo document_info = new NorsavioDocInfo();
    document_info.setDocId(doc_id);
    document_info.setPages(pages);
    // The timestamp argument is stored as the info row's CreateTime.
    document_info.setCreateTime(timestamp);
    document_info.setText(text);
    // PageCount starts at 0 whatever pages is; updateDocInfoPages changes it later.
    document_info.setPageCount(0L);
    this.docInfoDao.insert(document_info);
    return document_info;
  }

    /**
     * No range check: any id is queried, and initDocInfoDao always runs, which the update methods
     * above rely on.
     */
    public NorsavioDocInfo getDocInfoByDocId(long doc_id) {
        initDocInfoDao();
        return this.docInfoDao.queryBuilder()
                .where(NorsavioDocInfoDao.Properties.DocId.eq(doc_id))
                .limit(1).unique();
    }

    /**
     * 获取对应id的文件夹（不会自动创建）
     * @param id    文件夹id
     * @return NorsavioFolder  文件夹实体
     */
    public NorsavioFolder getFolderById(long id) {
        // Only negative ids are rejected, so 0 still reaches the database.
        if(id < 0){
            return null;
        }
        initFolderDao();
        return this.folderDao.queryBuilder().where(NorsavioFolderDao.Properties.Id.eq(id)).limit(1).unique();
    }


    public NorsavioFolder getFolderByName(String name) {
        if(TextUtils.isEmpty(name)){
            return null;
        }
        initFolderDao();
        // With no user loaded, the first folder with this name from any user is returned; with a
        // user loaded, only that user's folder.
        if (currentUserId <= 0) {
            return this.folderDao.queryBuilder().where(NorsavioFolderDao.Properties.Name.eq(name)).limit(1).unique();
        } else {
            return this.folderDao.queryBuilder()
                    .where(NorsavioFolderDao.Properties.Name.eq(name))
                    .where(NorsavioFolderDao.Properties.UserId.eq(currentUserId))
                    .limit(1).unique();
        }
    }

    /**
     * Requires both a non-empty name and a positive user, otherwise returns null without running
     * initFolderDao.
     */
    public NorsavioFolder getFolderByNameAndUser(long user_id, String name) {
      if(TextUtils.isEmpty(name) || user_id <= 0){
        return null;
      }
      initFolderDao();
      return this.folderDao.queryBuilder()
              .where(NorsavioFolderDao.Properties.Name.eq(name))
              .where(NorsavioFolderDao.Properties.UserId.eq(user_id))
              .limit(1).unique();
    }

    /**
     * Accepts cloud id 0, unlike getDocByCloudId, which needs a positive value.
     */
    public NorsavioFolder getFolderByCloudId(long cloud_id) {
        if(cloud_id < 0){
            return null;
        }
        initFolderDao();
        return this.folderDao.queryBuilder().where(NorsavioFolderDao.Properties.CloudId.eq(cloud_id)).limit(1).unique();
    }

    /**
     * 获取当前用户的文件夹
     *
     * @param update true 取有云端id的文件夹，false 取没有云端id的文件夹
     * @return List<NorsavioFolder>    文件夹数组
     */
    public List<NorsavioFolder> listFolders(boolean update) {
      // Returns null, not an empty list, when no user is loaded.
      if (currentUserId <= 0 ) {
        return null;
      }
        initFolderDao();
        // update true returns folders with a CloudId set, false returns folders whose CloudId is
        // null; both are ordered newest UpdateTime first.
        return this.folderDao.queryBuilder().where(NorsavioFolderDao.Properties.UserId.eq(currentUserId))
            .where(update ? NorsavioFolderDao.Properties.CloudId.isNotNull() : NorsavioFolderDao.Properties.CloudId.isNull())
            .orderDesc(NorsavioFolderDao.Properties.UpdateTime).list();
    }

    /**
     * Integer division drops the milliseconds, for example 1700000000999 ms becomes 1700000000 s.
     */
    public final long currentTimeSeconds() {
        return System.currentTimeMillis() / 1000L;
    }

    //历史记录的操作
    public NorsavioHistoryDoc addHistoryDoc(String mkey, String title, long position, int type, long create_time, long doc_id) {
        // Deduplicates on the pair (doc_id, position): a second call for the same pair returns the
        // stored row without changing title, key or time. A position of 0 or less skips the
        // lookup, so such calls always insert.
        NorsavioHistoryDoc historyDoc = getHistoryDocByPosition(doc_id, position);
        if (historyDoc == null) {
            historyDoc = new NorsavioHistoryDoc();
            historyDoc.setMkey(mkey);
            historyDoc.setTitle(title);
            historyDoc.setPosition(position);
            historyDoc.setType(type);
            historyDoc.setDocId(doc_id);
            historyDoc.setCreateTime(create_time);
            // The lookup above skips initHistoryDocDao when its arguments are not positive.
            initHistoryDocDao();
            historyDocDao.insert(historyDoc);
        }
        return historyDoc;
    }

    public NorsavioHistoryDoc getHistoryDocByPosition(long doc_id, long position) {
        // Both ids must be positive; otherwise null is returned and addHistoryDoc treats it as
        // "not found".
        if (doc_id <= 0 || position <= 0) {
            return null;
        }
        initHistoryDocDao();
        return this.historyDocDao.queryBuilder()
                .where(NorsavioHistoryDocDao.Properties.DocId.eq(doc_id))
                .where(NorsavioHistoryDocDao.Properties.Position.eq(position))
                .limit(1).unique();
    }

    public NorsavioHistoryDoc updateHistoryDocTitle(long history_doc_id, String title) {
        if (history_doc_id <= 0) {
            return null;
        }
        // The lookup runs initHistoryDocDao whenever history_doc_id passed the check above, so
        // historyDocDao is ready for the update.
        NorsavioHistoryDoc historyDoc = getHistoryDocById(history_doc_id);
        if (historyDoc != null) {
            historyDoc.setTitle(title);
            this.historyDocDao.update(historyDoc);
        }
        return historyDoc;
    }

    public NorsavioHistoryDoc getHistoryDocById(long history_doc_id) {
        if (history_doc_id <= 0) {
            return null;
        }
        initHistoryDocDao();
        return this.historyDocDao.queryBuilder()
                .where(NorsavioHistoryDocDao.Properties.Id.eq(history_doc_id))
                .limit(1).unique();
    }

    /**
     * Pages newest-first by CreateTime; for example offset 20 with limit 10 returns the 21st to
     * 30th newest entries for the doc.
     */
    public List<NorsavioHistoryDoc> listHistoryDocs(long doc_id, int offset, int limit) {
        if (doc_id <= 0 || offset < 0 || limit <= 0) {
            return null;
        }
        initHistoryDocDao();
        return this.historyDocDao.queryBuilder()
                .where(NorsavioHistoryDocDao.Properties.DocId.eq(doc_id))
                .orderDesc(NorsavioHistoryDocDao.Properties.CreateTime)
                .offset(offset)
                .limit(limit)
                .list();
    }

    public NorsavioHistoryDoc getLatestHistoryDoc(long doc_id, long before_time) {
        if (doc_id <= 0 || before_time <= 0) {
            return null;
        }
        initHistoryDocDao();
        // Conditions in one where call are joined with AND: same doc, created at or before
        // before_time, and a key that is neither null nor empty.
        return this.historyDocDao.queryBuilder()
                .where(NorsavioHistoryDocDao.Properties.DocId.eq(doc_id), NorsavioHistoryDocDao.Properties.CreateTime.le(before_time),
                        NorsavioHistoryDocDao.Properties.Mkey.isNotNull(),
                        NorsavioHistoryDocDao.Properties.Mkey.notEq(""))
                .orderDesc(NorsavioHistoryDocDao.Properties.CreateTime)
                .limit(1)
                .unique();
    }


    /**
     * Same shape as listDocs, with Flagged in place of Status and the same owner rule for the
     * current user.
     */
    public List<NorsavioLocalDoc> listLocalDocs(long parent_id, String keywords, Boolean flagged) {
        if (parent_id < 0) {
            return null;
        }
        initLocalDocDao();
        if (currentUserId > 0) {
          if (flagged != null) {
            if (!TextUtils.isEmpty(keywords)) {
              return this.localDocDao.queryBuilder()
                      .where(NorsavioLocalDocDao.Properties.FolderId.eq(parent_id))
                      .where(NorsavioLocalDocDao.Properties.Flagged.eq(flagged))
                      .where(NorsavioLocalDocDao.Properties.Name.like("%" + keywords + "%"))
                      .whereOr(NorsavioLocalDocDao.Properties.UserId.eq(0), NorsavioLocalDocDao.Properties.UserId.eq(currentUserId), NorsavioLocalDocDao.Properties.UserId.isNull())
                      .orderDesc(NorsavioLocalDocDao.Properties.UpdateTime).list();
            }
            return this.localDocDao.queryBuilder()
                    .where(NorsavioLocalDocDao.Properties.FolderId.eq(parent_id))
                    .where(NorsavioLocalDocDao.Properties.Flagged.eq(flagged))
                    .whereOr(NorsavioLocalDocDao.Properties.UserId.eq(0), NorsavioLocalDocDao.Properties.UserId.eq(currentUserId), NorsavioLocalDocDao.Properties.UserId.isNull())
                    .orderDesc(NorsavioLocalDocDao.Properties.UpdateTime).list();
          } else {
            if (!TextUtils.isEmpty(keywords)) {
              return this.localDocDao.queryBuilder()
                      .where(NorsavioLocalDocDao.Properties.FolderId.eq(parent_id))
                      .where(NorsavioLocalDocDao.Properties.Name.like("%" + keywords + "%"))
                      .whereOr(NorsavioLocalDocDao.Properties.UserId.eq(0), NorsavioLocalDocDao.Properties.UserId.eq(currentUserId), NorsavioLocalDocDao.Properties.UserId.isNull())
                      .orderDesc(NorsavioLocalDocDao.Properties.UpdateTime).list();
            }
            return this.localDocDao.queryBuilder()
                    .where(NorsavioLocalDocDao.Properties.FolderId.eq(parent_id))
                    .whereOr(NorsavioLocalDocDao.Properties.UserId.eq(0), NorsavioLocalDocDao.Properties.UserId.eq(currentUserId), NorsavioLocalDocDao.Properties.UserId.isNull())
                    .orderDesc(NorsavioLocalDocDao.Properties.UpdateTime).list();
          }
        } else {
          if (flagged != null) {
            if (!TextUtils.isEmpty(keywords)) {
              return this.localDocDao.queryBuilder()
                      .where(NorsavioLocalDocDao.Properties.FolderId.eq(parent_id))
                      .where(NorsavioLocalDocDao.Properties.Flagged.eq(flagged))
                      .where(NorsavioLocalDocDao.Properties.Name.like("%" + keywords + "%"))
                      .whereOr(NorsavioLocalDocDao.Properties.UserId.eq(0), NorsavioLocalDocDao.Properties.UserId.isNull())
                      .orderDesc(NorsavioLocalDocDao.Properties.UpdateTime).list();
            }
            return this.localDocDao.queryBuilder()
                    .where(NorsavioLocalDocDao.Properties.FolderId.eq(parent_id))
                    .where(NorsavioLocalDocDao.Properties.Flagged.eq(flagged))
                    .whereOr(NorsavioLocalDocDao.Properties.UserId.eq(0), NorsavioLocalDocDao.Properties.UserId.isNull())
                    .orderDesc(NorsavioLocalDocDao.Properties.UpdateTime).list();
          } else {
            if (!TextUtils.isEmpty(keywords)) {
              return this.localDocDao.queryBuilder()
                      .where(NorsavioLocalDocDao.Properties.FolderId.eq(parent_id))
                      .where(NorsavioLocalDocDao.Properties.Name.like("%" + keywords + "%"))
                      .whereOr(NorsavioLocalDocDao.Properties.UserId.eq(0), NorsavioLocalDocDao.Properties.UserId.isNull())
                      .orderDesc(NorsavioLocalDocDao.Properties.UpdateTime).list();
            }
            return this.localDocDao.queryBuilder()
                    .where(NorsavioLocalDocDao.Properties.FolderId.eq(parent_id))
                    .whereOr(NorsavioLocalDocDao.Properties.UserId.eq(0), NorsavioLocalDocDao.Properties.UserId.isNull())
                    .orderDesc(NorsavioLocalDocDao.Properties.UpdateTime).list();
          }
        }
    }

    public NorsavioLocalDoc getLocalDocById(long local_doc_id) {
        if (local_doc_id <= 0) {
            return null;
        }
        initLocalDocDao();
        return this.localDocDao.queryBuilder()
                .where(NorsavioLocalDocDao.Properties.Id.eq(local_doc_id))
                .limit(1).unique();
    }

    public NorsavioLocalDoc getLocalDocByKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        initLocalDocDao();
        return this.localDocDao.queryBuilder()
                .where(NorsavioLocalDocDao.Properties.Key.eq(key))
                .limit(1).unique();
    }

    /**
     * Matches name and type across every user, with no owner filter.
     */
    public NorsavioLocalDoc getLocalDocByNameAndType(String name, int type) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        initLocalDocDao();
        return this.localDocDao.queryBuilder()
                .where(NorsavioLocalDocDao.Properties.Name.eq(name))
                .where(NorsavioLocalDocDao.Properties.Type.eq(type))
                .limit(1).unique();
    }

    /**
     * Returns true only when the row existed; the local doc's info row is not deleted here.
     */
    public Boolean deleteLocalDoc(long local_doc_id) {
        if (local_doc_id <= 0) {
            return false;
        }
        NorsavioLocalDoc localDoc = getLocalDocById(local_doc_id);
        if (localDoc != null) {
            this.localDocDao.queryBuilder()
                    .where(NorsavioLocalDocDao.Properties.Id.eq(local_doc_id))
                    .buildDelete().executeDeleteWithoutDetachingEntities();
            return true;
        }
        return false;
    }

    /**
     * Only writes when the row is ownerless and a user is loaded; otherwise the loaded row is
     * returned without a write.
     */
    public NorsavioLocalDoc assignLocalDocToCurrentUser(long local_doc_id){
        if (local_doc_id <= 0) {
            return null;
        }
        NorsavioLocalDoc localDoc = getLocalDocById(local_doc_id);
        if (localDoc != null && (localDoc.getUserId() == null || localDoc.getUserId() == 0) && DocDatabaseManager.currentUserId > 0) {
            localDoc.setUserId(DocDatabaseManager.currentUserId);
            this.localDocDao.update(localDoc);
        }
        return localDoc;
    }

    /**
     * UpdateTime is left as it is, so flagging does not reorder listLocalDocs results.
     */
    public NorsavioLocalDoc updateLocalDocFlagged(long local_doc_id, Boolean new_flagged) {
        if (local_doc_id <= 0) {
            return null;
        }
        NorsavioLocalDoc localDoc = getLocalDocById(local_doc_id);
        if (localDoc != null) {
            localDoc.setFlagged(new_flagged);
            if (currentUserId > 0 && (localDoc.getUserId() == null || localDoc.getUserId() == 0)) {
                localDoc.setUserId(DocDatabaseManager.currentUserId);
            }
            this.localDocDao.update(localDoc);
        }
        return localDoc;
    }

    /**
     * Unlike flagging, archiving refreshes UpdateTime, which moves the document to the top of
     * listLocalDocs.
     */
    public NorsavioLocalDoc updateLocalDocArchived(long local_doc_id, Boolean new_archived) {
        if (local_doc_id <= 0) {
            return null;
        }
        NorsavioLocalDoc localDoc = getLocalDocById(local_doc_id);
        if (localDoc != null) {
            localDoc.setArchived(new_archived);
            localDoc.setUpdateTime(currentTimeSeconds());
            if (currentUserId > 0 && (localDoc.getUserId() == null || localDoc.getUserId() == 0)) {
                localDoc.setUserId(DocDatabaseManager.currentUserId);
            }
            this.localDocDao.update(localDoc);
        }
        return localDoc;
    }

    /**
     * No id check is needed here because getLocalDocById already returns null for ids of 0 or
     * less.
     */
    public NorsavioLocalDoc renameLocalDoc(long local_doc_id, String new_name) {
        if(TextUtils.isEmpty(new_name)) {
            return null;
        }
        NorsavioLocalDoc localDoc = getLocalDocById(local_doc_id);
        if (localDoc != null) {
            localDoc.setName(new_name);
            localDoc.setUpdateTime(currentTimeSeconds());
            if (currentUserId > 0 && (localDoc.getUserId() == null || localDoc.getUserId() == 0)) {
                localDoc.setUserId(DocDatabaseManager.currentUserId);
            }
            this.localDocDao.update(localDoc);
        }
        return localDoc;
    }

    public NorsavioLocalDoc updateLocalDocFolder(long local_doc_id, long folder_id){
        // Same folder rule as setDocFolder: 0 and -1 need no folder row, other positive ids must
        // match an existing folder.
        if (folder_id < -1 || local_doc_id <= 0) { //0 和 -1 无需对应的文件夹存在
            return null;
        }
        NorsavioLocalDoc localDoc = getLocalDocById(local_doc_id);
        NorsavioFolder folder = folder_id > 0 ? getFolderById(folder_id) : null;
        if (localDoc != null && (folder != null || folder_id == 0 || folder_id == -1)) {
            localDoc.setFolderId(folder_id);
            localDoc.setUpdateTime(currentTimeSeconds());
            if (currentUserId > 0 && (localDoc.getUserId() == null || localDoc.getUserId() == 0)) {
                localDoc.setUserId(DocDatabaseManager.currentUserId);
            }
            this.localDocDao.update(localDoc);
        }
        return localDoc;
    }

    /**
     * Ids of 0 or less return null before initLocalDocInfoDao, so the update methods below check
     * the id first.
     */
    public NorsavioLocalDocInfo getLocalDocInfoByDocId(long doc_id) {
        if (doc_id <= 0) {
            return null;
        }
        initLocalDocInfoDao();
        return this.localDocInfoDao.queryBuilder()
                .where(NorsavioLocalDocInfoDao.Properties.DocId.eq(doc_id))
                .limit(1).unique();
    }

    public NorsavioLocalDocInfo updateLocalDocInfoText(long doc_id, String new_text) {
        if (doc_id <= 0) {
            return null;
        }
        NorsavioLocalDocInfo localDocInfo = getLocalDocInfoByDocId(doc_id);
        if (localDocInfo != null) {
            localDocInfo.setText(new_text);
            this.localDocInfoDao.update(localDocInfo);
        }
        return localDocInfo;
    }

    public NorsavioLocalDocInfo updateLocalDocInfoTime(long doc_id, Long new_timestamp) {
        if (doc_id <= 0) {
            return null;
        }
        NorsavioLocalDocInfo localDocInfo = getLocalDocInfoByDocId(doc_id);
        if (localDocInfo != null) {
            localDocInfo.setModifyTime(new_timestamp);
            this.localDocInfoDao.update(localDocInfo);
        }
        return localDocInfo;
    }

    /**
     * All five metadata fields are overwritten together, and null arguments clear the stored
     * values.
     */
    public NorsavioLocalDocInfo updateLocalDocInfo(long doc_id, String author_name, String subject,
                                                String title, String creator, String producer) {
        if (doc_id <= 0) {
            return null;
        }
        NorsavioLocalDocInfo localDocInfo = getLocalDocInfoByDocId(doc_id);
        if (localDocInfo != null) {
            localDocInfo.setAuthor(author_name);
            localDocInfo.setSubject(subject);
            localDocInfo.setTitle(title);
            localDocInfo.setCreator(creator);
            localDocInfo.setProducer(producer);
            this.localDocInfoDao.update(localDocInfo);
        }
        return localDocInfo;
    }

    /**
     * 新增本地文档（已同步）
     * @param key    文档的key
     * @param name   文档名称
     * @param type   文档类型
     * @param folder_id  文件夹id
     * @return 文档id，失败为-1
     */
    public long addLocalDocId(String key, String name, int type, long folder_id) {
        // Local documents added through this shortcut are marked synced in their info row.
        return addLocalDocIdSynced(key, name, type, folder_id, true);
    }

    public long addLocalDocIdSynced(String key, String name, int type, long folder_id, boolean synced) {
        return addLocalDocWithId(key, name, type, 0, folder_id, null, synced);
    }

    /**
     * Creates a local document with no MIME type, keyword or metadata; callers fill these in later
     * with updateLocalDocInfo and updateLocalDocInfoText.
     */
    public long addLocalDocWithId(String key, String name, int type, long size,
                                  long folderId, Integer pages, boolean synced) {
        boolean flagged = false; //flagged false by default

        //Local file related things set as 0 by default
        String mimeType = null;
        String author = null;
        String subject =  null;
        String title =  null;
        String creator =  null;
        String producer =  null;
        String text =  null;

        // Both time arguments call currentTimeSeconds separately, so across a second boundary
        // CreateTime and UpdateTime can differ by one.
        NorsavioLocalDoc document = insertLocalDoc( key, name, type, mimeType, size,
                folderId, currentTimeSeconds(), currentTimeSeconds(), flagged, null, pages,
                synced, author, subject, title, creator, producer, text);
        return document == null ? -1 : document.getId();
    }

    public NorsavioLocalDoc insertLocalDoc(
            String key,
            String name,
            int type,
            String mimeType,
            long size,
            long folder_id,
            long create_time,
            long update_time,
            boolean flagged,
            String keyWord,
            Integer pages,
            boolean synced,
            String author,
            String subject,
            String title,
            String creator,
            String producer,
            String text) {
        //检查表
        initLocalDocDao();
        NorsavioLocalDoc document = new NorsavioLocalDoc();
        document.setKey(key);
        document.setName(name);
        document.setType(type);
        // The flagged argument is written to Flagged, so new local documents from
        // addLocalDocWithId start unflagged.
        document.setFlagged(flagged);
        document.setMimeType(mimeType);
        document.setSize(size);
        document.setFolderId(folder_id);
        // As in insertDoc, a negative currentUserId is stored as 0.
        document.setUserId(DocDatabaseManager.currentUserId >= 0 ? DocDatabaseManager.currentUserId : 0);
        document.setCreateTime(create_time);
        document.setUpdateTime(update_time);
        this.localDocDao.insert(document);
        //插入info的数据
        if (document.getId() > 0) {
            insertLocalDocInfo(document.getId(), pages, keyWord, synced,
                    author, subject, title, creator, producer, text);
        }
        return document;
    }

    public NorsavioLocalDocInfo insertLocalDocInfo(long doc_id,
                                           Integer pages,
                                           String keyWord,
                                           boolean synced,
                                           String author,
                                           String subject,
                                           String title,
                                           String creator,
                                           String producer,
                                           String text) {
        // Ids of 0 or less are rejected, so insertLocalDoc only links info rows to inserted
        // documents.
        if (doc_id <= 0) {
            return null;
        }
        //检查表
        initLocalDocInfoDao();
        NorsavioLocalDocInfo local_document_info = new NorsavioLocalDocInfo();
        local_document_info.setDocId(doc_id);
        local_document_info.setPages(pages);
        local_document_info.setKeyWord(keyWord);
        local_document_info.setSynced(synced);
        local_document_info.setAuthor(author);
        local_document_info.setSubject(subject);
        local_document_info.setTitle(title);
        local_document_info.setCreator(creator);
        local_document_info.setProducer(producer);
        local_document_info.setText(text);
        this.localDocInfoDao.insert(local_document_info);
        return local_document_info;
    }


    /**
     * 获取最近的15条搜索记录，并删除更早的记录
     *
     * @return List<Search>    搜索最近项
     */
    public List<NorsavioSearch> getRecentSearches(int type) {
        // Reads the 15 newest terms of this type and, when 15 were found, deletes every older term
        // of the same type.
        initSearchDao();
        List<NorsavioSearch> list = this.searchDao.queryBuilder()
                .where(NorsavioSearchDao.Properties.Type.eq(type))
                .orderDesc(NorsavioSearchDao.Properties.CreateTime)
                .limit(15)
                .list();
        // For example, with 20 stored terms the 15th newest has time T and the 5 with time below T
        // are deleted. Rows sharing time T with the 15th are kept, so more than 15 may remain.
        if (list != null && list.size() >= 15) {
            this.searchDao.queryBuilder()
                    .where(NorsavioSearchDao.Properties.CreateTime.lt(list.get(14).getCreateTime()),
                            NorsavioSearchDao.Properties.Type.eq(type))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
        }
        return list;
    }

    /**
     * 保存实体到搜索列表
     * @param searchTerm 单项关键词
     * @return NorsavioSearch 基本搜索实体
     */
    public NorsavioSearch saveSearch(String searchTerm, int type) {
        // An empty term returns null; an existing term is not duplicated but gets a fresh time,
        // moving it to the top of getRecentSearches.
        if (TextUtils.isEmpty(searchTerm)) {
            return null;
        }
        // The lookup runs initSearchDao for any non-empty term, so searchDao is ready for the
        // insert or update below.
        NorsavioSearch item = getSearchByKeyWordAndType(searchTerm, type);
        if (item == null) {
            item = new NorsavioSearch();
            item.setCreateTime(currentTimeSeconds());
            item.setType(type);
            item.setKeyWord(searchTerm);
            this.searchDao.insert(item);
        } else {
            item.setCreateTime(currentTimeSeconds());
            this.searchDao.update(item);
        }
        return item;
    }

    public NorsavioSearch getSearchByKeyWordAndType(String keyWord, int type) {
        if (TextUtils.isEmpty(keyWord)) {
            return null;
        }
        initSearchDao();
        return this.searchDao.queryBuilder()
                .where(NorsavioSearchDao.Properties.KeyWord.eq(keyWord), NorsavioSearchDao.Properties.Type.eq(type))
                .limit(1).unique();
    }

    /**
     * Removes every term of the given type in one SQL delete, without detaching loaded entities.
     */
    public void clearSearchesByType(int type) {
        initSearchDao();
        this.searchDao.queryBuilder()
                .where(NorsavioSearchDao.Properties.Type.eq(type))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * Ids of 0 or less return null without a query.
     */
    public NorsavioUser getUserById(long user_id) {
        if (user_id <= 0) {
            return null;
        }
        initUserDao();
        return this.userDao.queryBuilder()
                .where(NorsavioUserDao.Properties.Id.eq(user_id))
                .limit(1).unique();
    }

    public NorsavioUser getUserByUnionId(String union_id) {
        if (TextUtils.isEmpty(union_id)) {
            return null;
        }
        initUserDao();
        return this.userDao.queryBuilder()
                .where(NorsavioUserDao.Properties.UnionId.eq(union_id))
                .limit(1).unique();
    }

    /**
     * Sets the shared user id that stamping, claiming and listing use; an empty or unknown union
     * id sets it to 0, after which listings show only ownerless rows and folder creation returns
     * null.
     */
    public void loadCurrentUser(String union_id) {
        if (TextUtils.isEmpty(union_id)) {
            DocDatabaseManager.currentUserId = 0;
        } else {
            NorsavioUser user = getUserByUnionId(union_id);
            if (user != null) {
                DocDatabaseManager.currentUserId = user.getId();
            } else {
                DocDatabaseManager.currentUserId = 0;
            }
        }
    }

    /**
     * Deduplicates by union id: an existing user is returned unchanged, and name, avatar and login
     * type are not updated.
     */
    public NorsavioUser addUser(String unionId, String name, String avatar, int loginType) {
        if (TextUtils.isEmpty(unionId)) {
            return null;
        }
        NorsavioUser user = getUserByUnionId(unionId);
        if (user == null) {
            user = new NorsavioUser();
            user.setUnionId(unionId);
            user.setName(name);
            user.setAvatar(avatar);
            user.setLoginType(loginType);
            // getUserByUnionId ran initUserDao because unionId is non-empty here, so userDao is
            // ready for the insert.
            this.userDao.insert(user);
        }
        return user;
    }
}
