/*
 * Pins down DocDatabaseManager's contract for folders, cloud and local documents with their info
 * rows, reading history, saved searches and users. The tests cover which inputs make a method
 * return null or false, how the static currentUserId decides ownership and what is listed, and the
 * folder id rules. Each test gets a new manager with nobody logged in. Many asserts depend on
 * earlier calls in the same test, so reordering the steps changes what they check.
 */
package cc.norsavio.dblib.dao;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import db.NorsavioDoc;
import db.NorsavioFolder;
import db.NorsavioHistoryDoc;
import db.NorsavioLocalDoc;
import db.NorsavioLocalDocInfo;
import db.NorsavioSearch;
import db.NorsavioUser;

/**
 * Robolectric supplies an Android application, so the manager's SQLite database can run in a plain
 * JVM test.
 */
@RunWith(RobolectricTestRunner.class)
public class DocDatabaseManagerTest {
    DocDatabaseManager db;

    @Before
    public void setUp() {
        // Both fields are static, so without this reset a manager or user id set in one test would
        // carry into the next.
        DocDatabaseManager.instance = null;
        DocDatabaseManager.currentUserId = 0;
        db = DocDatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Each row must be a NorsavioDoc or a NorsavioLocalDoc; any other type fails the cast.
     */
    static List<String> names(List<?> rows) {
        List<String> names = new ArrayList<>();
        for (Object row : rows) {
            names.add(row instanceof NorsavioDoc ? ((NorsavioDoc) row).getName() : ((NorsavioLocalDoc) row).getName());
        }
        return names;
    }

    @Test
    public void folders() {
        // Calling it twice checks that repeating it is harmless; folder 1 then holds the root's
        // fixed name.
        db.createRootFolder();
        db.createRootFolder();
        assertEquals("根目录", db.getFolderById(1).getName());
        // With currentUserId 0, meaning nobody is logged in, createFolder returns null.
        assertNull(db.createFolder("a", 1L, 10));
        DocDatabaseManager.currentUserId = 7;
        NorsavioFolder a = db.createFolder("a", 1L, 10);
        NorsavioFolder b = db.createFolder("b", 0L, 20);
        // A parent id of 0 is stored as null rather than 0.
        assertNull(b.getParentId());
        // Finds a by name and returns that row rather than a new one, even though the parent and
        // time differ.
        assertEquals(a.getId(), db.getOrCreateFolder("a", 7, 5L, 30).getId());
        assertEquals("c", db.renameFolder(b.getId(), "c").getName());
        // An empty name makes rename return null.
        assertNull(db.renameFolder(b.getId(), ""));
        // Moves c under a; the returned folder carries a's id as its parent.
        assertEquals(a.getId(), db.updateFolderParent(b.getId(), a.getId()).getParentId());
        assertEquals(b.getId(), db.getFolderByName("c").getId());
        // With false the two user folders are listed, with true none are; with nobody logged in,
        // the result below is null, not an empty list.
        assertEquals(2, db.listFolders(false).size());
        assertEquals(0, db.listFolders(true).size());
        // The root folder, id 1, is found by cloud id 1.
        assertEquals(1L, (long) db.getFolderByCloudId(1).getId());
        assertTrue(db.deleteFolderIfEmpty(b.getId()));
        assertNull(db.getFolderById(b.getId()));
        DocDatabaseManager.currentUserId = 0;
        assertNull(db.listFolders(false));
    }

    @Test
    public void unnamedFolderOnAFreshManager() {
        DocDatabaseManager.currentUserId = 7;
        // createFolder accepts an empty name once a user is set, unlike rename, even before any
        // root folder exists.
        assertNotNull(db.createFolder("", 1L, 1).getId());
    }

    @Test
    public void rootFolderIsProtectedAndFoldersWithDocumentsStay() {
        db.createRootFolder();
        // Folder 1 can't be renamed, moved or deleted; each call returns null or false.
        assertNull(db.renameFolder(1, "x"));
        assertNull(db.updateFolderParent(1, 2));
        assertFalse(db.deleteFolderIfEmpty(1));
        DocDatabaseManager.currentUserId = 7;
        NorsavioFolder folder = db.createFolder("f", 1L, 1);
        db.addLocalDocId("k", "n", 1, folder.getId());
        // A folder holding a local document is not deleted and can still be read.
        assertFalse(db.deleteFolderIfEmpty(folder.getId()));
        assertNotNull(db.getFolderById(folder.getId()));
    }

    @Test
    public void cloudDocuments() {
        long a = db.addDocId("ka", "alpha", 1, 0);
        long b = db.addDocId("kb", "beta", 2, 0);
        assertEquals(b, (long) db.getDocByKey("kb").getId());
        assertEquals(2, db.listDocs(0, null, null).size());
        // The third argument filters by status: new documents match false and null, and only after
        // setDocStatus(a, true) does a match true.
        assertEquals(2, db.listDocs(0, null, false).size());
        assertEquals(0, db.listDocs(0, null, true).size());
        // The keyword matches part of the name, so "lph" finds alpha.
        assertEquals(names(db.listDocs(0, "lph", null)), Arrays.asList("alpha"));
        assertNull(db.renameDoc(a, ""));
        // Id 0 and folder -1 give null rather than an empty result.
        assertNull(db.getDocById(0));
        assertNull(db.listDocs(-1, null, null));
        assertEquals("gamma", db.renameDoc(a, "gamma").getName());
        assertTrue(db.setDocStatus(a, true).getStatus());
        assertEquals(1, db.listDocs(0, "gam", true).size());
        assertEquals(9L, (long) db.setDocSize(a, 9).getSize());
        // Sets only the local size and time; size keeps the 9 from setDocSize.
        NorsavioDoc doc = db.updateDocSizeAndTime(a, 4, 5);
        assertEquals(4L, (long) doc.getLocalSize());
        assertEquals(5L, (long) doc.getLocalModifyTime());
        assertEquals(9L, (long) doc.getSize());
        // A negative sort key returns null; setting 33 makes getDocByCloudId(33) return a.
        assertNull(db.updateDocSortKey(a, -1));
        db.updateDocSortKey(a, 33);
        assertEquals(a, (long) db.getDocByCloudId(33).getId());
        assertTrue(db.updateDocFlagged(a, true).getFlagged());
        // Passes the id boxed as Long; an empty mime type returns null, and a set one reads back
        // through getMimeType.
        assertNull(db.updateDocContentType((Long) a, "", 1));
        assertEquals("pdf", db.updateDocContentType((Long) a, "pdf", 3).getMimeType());
        DocDatabaseManager.currentUserId = 7;
        // Assigning writes the current user id, 7, into the document.
        assertEquals(7L, (long) db.assignDocToCurrentUser(b).getUserId());
        assertTrue(db.deleteDoc(b));
        // A second delete of the same id returns false, and only a is left listed.
        assertFalse(db.deleteDoc(b));
        assertEquals(1, db.listDocs(0, null, null).size());
    }

    @Test
    public void cloudDocumentsAreDeduplicatedByCloudId() {
        // Documents from addOrGetDoc start with status true; the tenth argument is the cloud id,
        // here 5.
        NorsavioDoc first = db.addOrGetDoc("k", "n", 1, "pdf", 0, 0, 0, 10, 0, 5, 1, 1, "t", 2, 3L);
        assertTrue(first.getStatus());
        // The same cloud id returns the existing row without inserting, so the name stays n.
        assertEquals(first.getId(), db.addOrGetDoc("k2", "other", 1, "pdf", 0, 0, 0, 10, 0, 5, 1, 1, null, null, null).getId());
        assertEquals("n", db.getDocByCloudId(5).getName());
        // A cloud id of 0 returns null.
        assertNull(db.addOrGetDoc("k", "n", 1, "pdf", 0, 0, 0, 10, 0, 0, 1, 1, null, null, null));
    }

    @Test
    public void documentInfo() {
        long a = db.addDocWithId("ka", "a", 1, 10, 0, 3, 99L);
        // Even with null pages and time an info row is made, and its pageCount reads 0.
        long b = db.addDocWithId("kb", "b", 1, 10, 0, null, null);
        assertEquals(3, (int) db.getDocInfoByDocId(a).getPages());
        assertEquals(99L, (long) db.getDocInfoByDocId(a).getCreateTime());
        assertEquals(0L, (long) db.getDocInfoByDocId(b).getPageCount());
        // updateDocInfoPages writes pageCount, not pages.
        assertEquals(8L, (long) db.updateDocInfoPages(a, 8).getPageCount());
        assertEquals(50L, (long) db.updateDocInfoTimestamp(a, 50L).getModifyTime());
        // Doc id 0 returns null.
        assertNull(db.insertDocInfo(0, 1, null, null));
        db.deleteDoc(a);
        // Deleting a document leaves its info row in place.
        assertNotNull(db.getDocInfoByDocId(a));
        // Ids keep rising after a delete, because autoincrement never reuses them, so the new id
        // is above b.
        assertTrue(db.addDocId("kc", "c", 1, 0) > b);
    }

    @Test
    public void history() {
        NorsavioHistoryDoc first = db.addHistoryDoc("m1", "t1", 1, 1, 100, 4);
        // An empty mkey is still stored.
        db.addHistoryDoc("", "t2", 2, 1, 200, 4);
        db.addHistoryDoc("m3", "t3", 3, 1, 300, 4);
        // A second entry for doc 4 at position 1 returns the existing row, which keeps its title
        // t1 rather than x.
        assertEquals(first.getId(), db.addHistoryDoc("x", "x", 1, 1, 400, 4).getId());
        assertEquals("t1", db.getHistoryDocByPosition(4, 1).getTitle());
        // With 1 and 2 the result holds two entries, the first being t2.
        List<NorsavioHistoryDoc> page = db.listHistoryDocs(4, 1, 2);
        assertEquals("t2", page.get(0).getTitle());
        assertEquals(2, page.size());
        // Zeros give null, not an empty list.
        assertNull(db.listHistoryDocs(4, 0, 0));
        assertEquals("m1", db.getLatestHistoryDoc(4, 250).getMkey());
        assertEquals("new", db.updateHistoryDocTitle(first.getId(), "new").getTitle());
        assertEquals("new", db.getHistoryDocById(first.getId()).getTitle());
    }

    @Test
    public void historyWithoutDocIdInsertsAsFirstCall() {
        NorsavioHistoryDoc doc = db.addHistoryDoc("m", "t", 0, 1, 1, 0);
        assertNotNull(doc.getId());
        // With doc id 0 nothing is matched, so two identical calls make two rows.
        assertNotEquals(doc.getId(), db.addHistoryDoc("m", "t", 0, 1, 1, 0).getId());
    }

    @Test
    public void localDocuments() {
        db.createRootFolder();
        long a = db.addLocalDocId("ka", "report", 1, 0);
        long b = db.addLocalDocId("kb", "notes", 2, 0);
        assertEquals(2, db.listLocalDocs(0, null, null).size());
        assertEquals(names(db.listLocalDocs(0, "rep", null)), Arrays.asList("report"));
        assertEquals(b, (long) db.getLocalDocByKey("kb").getId());
        // A match needs both the name and the type.
        assertEquals(a, (long) db.getLocalDocByNameAndType("report", 1).getId());
        assertNull(db.getLocalDocByNameAndType("report", 2));
        assertNull(db.renameLocalDoc(a, ""));
        assertEquals("memo", db.renameLocalDoc(a, "memo").getName());
        // Folder rules for local documents: -2 returns null, -1 is kept, 1 (the root) is set, and
        // an unknown id such as 42 falls back to 1.
        assertNull(db.updateLocalDocFolder(a, -2));
        assertEquals(-1L, (long) db.updateLocalDocFolder(a, -1).getFolderId());
        assertEquals(1L, (long) db.updateLocalDocFolder(b, 1).getFolderId());
        assertEquals(1L, (long) db.updateLocalDocFolder(b, 42).getFolderId());
        assertTrue(db.updateLocalDocArchived(b, true).getArchived());
        DocDatabaseManager.currentUserId = 3;
        assertEquals(3L, (long) db.assignLocalDocToCurrentUser(b).getUserId());
        assertTrue(db.deleteLocalDoc(b));
        assertNull(db.getLocalDocById(b));
        // Deleting id 0 returns false.
        assertFalse(db.deleteLocalDoc(0));
    }

    @Test
    public void localDocumentsAreFlaggedThroughFlagged() {
        long a = db.addLocalDocId("ka", "a", 1, 0);
        long b = db.addLocalDocId("kb", "b", 1, 0);
        // Unflagged local documents match false, and the keyword "b" then narrows the list to b.
        assertEquals(2, db.listLocalDocs(0, null, false).size());
        db.updateLocalDocFlagged(a, true);
        assertEquals(names(db.listLocalDocs(0, null, true)), Arrays.asList("a"));
        assertEquals(names(db.listLocalDocs(0, "b", false)), Arrays.asList("b"));
        // archived stays null until it is set.
        assertNull(db.getLocalDocById(b).getArchived());
    }

    @Test
    public void localDocumentInfo() {
        long a = db.addLocalDocWithId("ka", "a", 1, 5, 0, 12, false);
        long b = db.addLocalDocId("kb", "b", 1, 0);
        NorsavioLocalDocInfo info = db.getLocalDocInfoByDocId(a);
        assertEquals(12, (int) info.getPages());
        assertFalse(info.getSynced());
        // addLocalDocId also makes an info row, marked synced, unlike the explicit false passed
        // for a.
        assertTrue(db.getLocalDocInfoByDocId(b).getSynced());
        assertEquals("body", db.updateLocalDocInfoText(a, "body").getText());
        assertEquals(77L, (long) db.updateLocalDocInfoTime(a, 77L).getModifyTime());
        // Sets the five metadata fields and keeps the text written above.
        db.updateLocalDocInfo(a, "au", "su", "ti", "cr", "pr");
        info = db.getLocalDocInfoByDocId(a);
        assertEquals("au su ti cr pr body", info.getAuthor() + " " + info.getSubject() + " " + info.getTitle() + " "
                + info.getCreator() + " " + info.getProducer() + " " + info.getText());
        assertNull(db.getLocalDocInfoByDocId(0));
        // Doc id 0 returns null.
        assertNull(db.insertLocalDocInfo(0, 1, null, true, null, null, null, null, null, null));
    }

    @Test
    public void searches() {
        // An empty keyword returns null.
        assertNull(db.saveSearch("", 1));
        NorsavioSearch pdf = db.saveSearch("pdf", 1);
        db.saveSearch("word", 1);
        db.saveSearch("pdf", 2);
        // The same keyword and type returns the first row; pdf under type 2 is a separate row, so
        // type 1 has two entries and clearing type 1 leaves type 2's.
        assertEquals(pdf.getId(), db.saveSearch("pdf", 1).getId());
        assertEquals(2, db.getRecentSearches(1).size());
        assertEquals(pdf.getId(), db.getSearchByKeyWordAndType("pdf", 1).getId());
        db.clearSearchesByType(1);
        assertEquals(0, db.getRecentSearches(1).size());
        assertEquals(1, db.getRecentSearches(2).size());
    }

    @Test
    public void recentSearchesKeepFifteen() {
        for (int i = 1; i <= 20; i++) {
            NorsavioSearch search = db.saveSearch("s" + i, 1);
            // createTime is set to i, making s20 the newest.
            search.setCreateTime((long) i);
            db.searchDao.update(search);
        }
        List<NorsavioSearch> recent = db.getRecentSearches(1);
        // Only fifteen remain after twenty saves, newest first; the five oldest, s1 to s5, are
        // deleted from the table, not just left out of the list.
        assertEquals(15, recent.size());
        assertEquals("s20", recent.get(0).getKeyWord());
        assertEquals(15, db.searchDao.count());
        assertNull(db.getSearchByKeyWordAndType("s5", 1));
        assertNotNull(db.getSearchByKeyWordAndType("s6", 1));
    }

    @Test
    public void users() {
        // An empty unionId returns null.
        assertNull(db.addUser("", "n", "a", 1));
        NorsavioUser ann = db.addUser("u1", "ann", "a", 1);
        NorsavioUser bob = db.addUser("u2", "bob", "b", 2);
        // The same unionId returns the existing user, who keeps the name ann.
        assertEquals(ann.getId(), db.addUser("u1", "other", "x", 3).getId());
        assertEquals("ann", db.getUserByUnionId("u1").getName());
        assertEquals("bob", db.getUserById(bob.getId()).getName());
        assertNull(db.getUserById(0));
        // loadCurrentUser sets currentUserId to the matching user's id, and an unknown unionId
        // resets it to 0.
        db.loadCurrentUser("u2");
        assertEquals((long) bob.getId(), DocDatabaseManager.currentUserId);
        db.loadCurrentUser("nobody");
        assertEquals(0, DocDatabaseManager.currentUserId);
    }

    @Test
    public void ownersSeeTheirOwnAndUnownedDocuments() {
        // Rows added while nobody is logged in stay unowned and are listed for everyone; rows
        // added later carry the current user's id.
        db.addDocId("k0", "free", 1, 0);
        db.addLocalDocId("l0", "free", 1, 0);
        DocDatabaseManager.currentUserId = 1;
        db.addDocId("k1", "one", 1, 0);
        db.addLocalDocId("l1", "one", 1, 0);
        DocDatabaseManager.currentUserId = 2;
        db.addDocId("k2", "two", 1, 0);
        db.addLocalDocId("l2", "two", 1, 0);
        // User 2 sees free and two but never one; the names are sorted so the check doesn't depend
        // on list order.
        assertEquals(Arrays.asList("free", "two"), sorted(names(db.listDocs(0, null, null))));
        assertEquals(Arrays.asList("free", "two"), sorted(names(db.listLocalDocs(0, null, null))));
        // With nobody logged in, only the unowned rows show.
        DocDatabaseManager.currentUserId = 0;
        assertEquals(Arrays.asList("free"), names(db.listDocs(0, null, null)));
        assertEquals(Arrays.asList("free"), names(db.listLocalDocs(0, null, false)));
    }

    static List<String> sorted(List<String> list) {
        Collections.sort(list);
        return list;
    }

    @Test
    public void documentFoldersFollowTheZeroAndMinusOneRule() {
        db.createRootFolder();
        long doc = db.addDocId("k", "n", 1, 0);
        // For cloud documents, -1 and 0 are kept and 1 is kept once the root exists.
        assertEquals(-1L, (long) db.setDocFolder(doc, -1).getFolderId());
        assertEquals(0L, (long) db.setDocFolder(doc, 0).getFolderId());
        // An unknown folder, 99, becomes 0 here, whereas local documents fall back to 1.
        assertEquals(0L, (long) db.setDocFolder(doc, 99).getFolderId());
        assertEquals(1L, (long) db.setDocFolder(doc, 1).getFolderId());
        // -2 returns null.
        assertNull(db.setDocFolder(doc, -2));
    }
}
