package cc.norsavio.document.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The folder manager screen, another part of the larger program: here it opens and shows its label.
 */
public class FolderManagerActivity extends AppCompatActivity {
}
