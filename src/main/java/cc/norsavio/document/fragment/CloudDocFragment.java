/*
 * Lists documents as plain names and keeps docIds in step with the adapter rows, so row i is
 * document docIds[i]. reload clears both and refills them from DocDatabaseManager on every resume.
 * matchesDoc reloads, then checks membership by id only.
 */
package cc.norsavio.document.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import cc.norsavio.dblib.dao.DocDatabaseManager;

import db.NorsavioDoc;

import docinfo.DocInfo;

/**
 * The cloud documents of folder 0, by name; reloaded when shown.
 */
public class CloudDocFragment extends Fragment {
    public ArrayAdapter<String> adapter;
    /**
     * Grows only in add, together with the adapter, which keeps both in the same order.
     */
    public List<Long> docIds = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    public void reload() {
        adapter.clear();
        docIds.clear();
        // Folder 0 with no keyword and no status filter; the tests show this returns unowned
        // documents, plus the current user's when one is set.
        for (NorsavioDoc doc : DocDatabaseManager.getInstance(getContext()).listDocs(0, null, null)) {
            add(doc.getId(), doc.getName());
        }
    }

    public final void add(Long id, String name) {
        docIds.add(id);
        adapter.add(name);
    }

    /**
     * @return true when the document is in this list, as it stands now
     */
    public boolean matchesDoc(DocInfo doc) {
        // Reloads first, so a document written since the last resume is found; the DocInfo's type
        // is never checked, only its id.
        reload();
        return docIds.contains(doc.getId());
    }
}
