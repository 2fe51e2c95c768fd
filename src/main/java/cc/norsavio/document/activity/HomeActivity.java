/*
 * Hosts three fragments, each in its own FrameLayout inside tabContainer, and switches between
 * them by visibility instead of replacing fragments. onCreate first makes sure the root folder
 * exists, then attaches all three fragments in one transaction and shows page 0. The bottom
 * TabLayout's listener drives showTab, and switchTab selects a tab so that the same listener runs.
 * showNewDocPanel stores an untitled local document, then moves to the documents tab so it can
 * pick the sub-tab holding that document. The last two methods open the tools screen and the web
 * screen for a banner's link.
 */
package cc.norsavio.document.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.tabs.TabLayout;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import cc.norsavio.dblib.dao.DocDatabaseManager;
import cc.norsavio.document.R;
import cc.norsavio.document.fragment.DocFragment;
import cc.norsavio.document.fragment.HomeFragment;
import cc.norsavio.document.fragment.MyFragment;
import cc.norsavio.lib.bean.BannerItemBean;

import docinfo.DocInfo;

/**
 * The launcher: the home, documents and "my" tabs (0, 1, 2) over a bottom bar.
 */
public class HomeActivity extends AppCompatActivity {
    /**
     * List order is the page order; index 1 must stay the DocFragment, because showNewDocPanel
     * casts it.
     */
    public List<Fragment> fragments;
    public ViewGroup tabContainer;
    public TabLayout bottomTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Runs on every launch, before any tab loads; the tests call it twice in a row and still
        // read folder 1 as the root.
        DocDatabaseManager.getInstance(this).createRootFolder();
        tabContainer = findViewById(R.id.tab_container);
        bottomTabs = findViewById(R.id.bottom_tabs);

        fragments = Arrays.asList(new HomeFragment(), new DocFragment(), new MyFragment());
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            FrameLayout page = new FrameLayout(this);
            // transaction.add needs a container id, and these FrameLayouts are built in code
            // without one.
            page.setId(View.generateViewId());
            // Child order in tabContainer follows the fragments list, which showTab relies on to
            // map an index to a page.
            tabContainer.addView(page);
            transaction.add(page.getId(), fragment);
        }
        // commit is asynchronous, so the fragments' views come later; showTab only changes the
        // FrameLayouts, which already exist.
        transaction.commit();
        // Hides pages 1 and 2 until a tab is picked.
        showTab(0);

        bottomTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab position is used directly as the page index, so the bottom bar's tabs must
                // be in the same order as fragments.
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * The other tabs stay laid out but invisible, so the documents tab's pages exist before it is
     * first shown.
     */
    public final void showTab(int index) {
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            // For example, showTab(1) makes page 0 INVISIBLE, page 1 VISIBLE and page 2 INVISIBLE;
            // an index outside 0 to 2 hides every page.
            tabContainer.getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void switchTab(int index) {
        // index must name an existing tab, since getTabAt returns null otherwise; selecting it
        // fires onTabSelected, which calls showTab.
        bottomTabs.getTabAt(index).select();
    }

    /**
     * Lists the kinds of new document; the one picked is added as an untitled local document, which
     * the documents tab then shows in its local list.
     */
    public void showNewDocPanel() {
        final String[] kinds = getResources().getStringArray(R.array.new_doc_kinds);
        final BottomSheetDialog panel = new BottomSheetDialog(this);
        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, kinds));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            panel.dismiss();
            // A random UUID key keeps every new document distinct; the type is the list position
            // plus one, so the second kind, at position 1, is stored as type 2, in folder 0.
            long docId = DocDatabaseManager.getInstance(this).addLocalDocId(UUID.randomUUID().toString(),
                    getString(R.string.untitled) + kinds[position], position + 1, 0);
            // Switches first so the documents tab is visible when DocFragment picks the sub-tab
            // for the new id.
            switchTab(1);
            ((DocFragment) fragments.get(1)).selectTabForDoc(new DocInfo(docId, DocInfo.Type.LOCAL));
        });
        panel.setContentView(listView);
        panel.show();
    }

    public void openToolsPage() {
        startActivity(new Intent(this, ToolsActivity.class));
    }

    public void onBannerItemClick(BannerItemBean item) {
        startActivity(new Intent(this, MyWebBrowseActivity.class).putExtra("url", item.getLinkUrl()));
    }
}
