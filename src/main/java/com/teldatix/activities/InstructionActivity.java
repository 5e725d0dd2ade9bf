/*
 * Shows a screen where two buttons switch a WebView between two bundled HTML pages, rules and
 * instructions. onCreate sets the layout, then initViews sets up the WebView, loads the rules page
 * and wires both buttons to onClick. Each page change goes through a ProgressTraitment subclass
 * whose onLoadStarted calls loadUrl.
 */
package com.teldatix.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.teldatix.util.ProgressTraitment;

public class InstructionActivity extends Activity implements View.OnClickListener {

    /**
     * Assigned in initViews; changeWebViewContent and onClick use it, so initViews must run first.
     */
    private WebView wv;
    

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instructions_layout);
		initViews();
		FirstActivity.resumeAnalytics("/Android-TELDATIX TUNISIE : Comment jouer");
	}

	private void initViews() {
        wv = (WebView) findViewById(R.id.webview);
        wv.setScrollContainer(false);
        
        final WebSettings webSettings = wv.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginsEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        // A fully transparent background lets the layout show behind the page.
        wv.setBackgroundColor(0x00000000);
        changeWebViewContent("file:///android_asset/regle.html");
        
        Button rulesBtn= (Button)findViewById(R.id.btn_rules);
        rulesBtn.setOnClickListener(this);
        Button instructionBtn= (Button)findViewById(R.id.btn_instruction);
        instructionBtn.setOnClickListener(this);
    }
    
    
    
    /**
     * url is final so the anonymous subclass can read it inside onLoadStarted.
     */
    private void changeWebViewContent(final String url) {
    	ProgressTraitment pt= new ProgressTraitment(this) { 

			@Override
			public void onLoadStarted() {
				wv.loadUrl(url);
			}

			@Override
			public void onLoadFinished() {
				
			}

    	};
    	pt.offLineTraitemnt("", "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rules:
			// The pressed button gets its s1 drawable and the other its s2 drawable, marking which
			// page is shown.
			findViewById(R.id.btn_rules).setBackgroundResource(R.drawable.btn_regle_jeu_s1);
			findViewById(R.id.btn_instruction).setBackgroundResource(R.drawable.btn_instruction_s2);
			changeWebViewContent("file:///android_asset/regle.html");
			break;
		case R.id.btn_instruction:
			findViewById(R.id.btn_rules).setBackgroundResource(R.drawable.btn_regle_jeu_s2);
			findViewById(R.id.btn_instruction).setBackgroundResource(R.drawable.btn_instruction_s1);
			changeWebViewContent("file:///android_asset/instruction.html");
			break;
		default:
			break;
		}
		
	}
    
    
}
