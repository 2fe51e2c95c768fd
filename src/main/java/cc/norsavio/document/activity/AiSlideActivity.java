package cc.norsavio.document.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The AI slides screen, another part of the larger program: here it opens and shows its label.
 */
public class AiSlideActivity extends AppCompatActivity {
}
