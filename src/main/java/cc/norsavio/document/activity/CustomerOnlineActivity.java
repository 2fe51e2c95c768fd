package cc.norsavio.document.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The customer service screen, another part of the larger program: here it opens and shows its label.
 */
public class CustomerOnlineActivity extends AppCompatActivity {
}
