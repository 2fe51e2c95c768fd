package cc.norsavio.document.fragment;

import cc.norsavio.dblib.dao.DocDatabaseManager;

import db.NorsavioLocalDoc;

/**
 * The local documents of folder 0, by name; reloaded when shown.
 */
public class LocalDocFragment extends CloudDocFragment {

    @Override
    public void reload() {
        adapter.clear();
        docIds.clear();
        // Same rows as the parent but from the local table, so docIds hold local document ids.
        for (NorsavioLocalDoc doc : DocDatabaseManager.getInstance(getContext()).listLocalDocs(0, null, null)) {
            add(doc.getId(), doc.getName());
        }
    }
}
