package cc.norsavio.document.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The document search screen, another part of the larger program: here it opens and shows its label.
 */
public class SearchDocActivity extends AppCompatActivity {
}
