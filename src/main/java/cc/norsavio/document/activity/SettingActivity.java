package cc.norsavio.document.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The settings screen, another part of the larger program: here it opens and shows its label.
 */
public class SettingActivity extends AppCompatActivity {
}
