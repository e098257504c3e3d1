/*
 * A full-screen activity whose title bar holds a back arrow that calls onBackPressed. Only when
 * the launching intent carries the int extra "STT" set to 1 does it set the title text and load a
 * SpeechToText fragment into frameLayout. Any other value, or a missing extra (read as 0), leaves
 * the frame empty.
 */
package garnotix.voicedialer.caller.name.dialer.Test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import garnotix.voicedialer.caller.name.dialer.R;
import garnotix.voicedialer.caller.name.dialer.tabs.SpeechToText;

public class MainActivityOFMenu extends AppCompatActivity {
    private FrameLayout frameLayout;
    TextView textviewmain;
    ImageView back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_ofmenu);
        // The window flags are set after setContentView, so the layout is inflated first and then
        // shown without the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        frameLayout = findViewById(R.id.frameLayout);
        textviewmain = findViewById(R.id.textviewmain);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                onBackPressed();
            }
        });
        if (getIntent().getIntExtra("STT", 0) == 1) {
            textviewmain.setText("Voice  To Sms");
            // replace rather than add, so a recreated activity that runs onCreate again swaps in a
            // fresh SpeechToText instead of stacking a second one over the first.
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, new SpeechToText()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
