package introduction;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.cydevex.pro.BaseActivity;
import com.cydevex.pro.R;

/**
 * How to use the app. Its button finishes with RESULT_OK, after which the main screen opens the
 * settings; back finishes with RESULT_CANCELED.
 */
public class Introduction extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViewById(R.id.intro_ok_button).setOnClickListener(view -> {
            // RESULT_OK is what makes the main screen open the settings next. Finishing any other
            // way leaves RESULT_CANCELED.
            setResult(RESULT_OK);
            finish();
        });
    }
}
