/*
 * Pages through an array of drawable ids passed in the intent, one image at a time, with next and
 * previous buttons. imgPosition is the index being shown, and the buttons' enabled states keep it
 * inside the array: previous is off at index 0 and next is off at the last index.
 */
package com.welvirix.vahanaguru.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.welvirix.vahanaguru.R;

public class ViewContentActivity extends AppCompatActivity {

    private ImageButton nextButton;
    private ImageButton previousButton;
    private ImageView contentImageView;
    private int imgPosition=0;
    private int[] resContents;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_content);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Must hold at least one id, since index 0 is shown immediately below.
        resContents = bundle.getIntArray("resContents");
        int resTitle = bundle.getInt("resTitle");
        getSupportActionBar().setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(getResources(), resTitle)));
        contentImageView = (ImageView)findViewById(R.id.contentImageView);
        nextButton = (ImageButton)findViewById(R.id.nextButton);
        previousButton = (ImageButton)findViewById(R.id.previousButton);
        previousButton.setEnabled(false);
        contentImageView.setImageResource(resContents[imgPosition]);
        if (resContents.length == 1 ) {
        	nextButton.setEnabled(false);
        }
        actionMethods();
	}
	
	private void actionMethods() {
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The index moves forward before the image is shown. From any index where next is
				// enabled, the new index is at most the last one, so previous is always
				// re-enabled. With 25 images, going from 23 to 24 shows the last one and turns
				// next off.
				contentImageView.setImageDrawable(getResources().getDrawable(resContents[++imgPosition]));
                if (resContents.length-1 >= imgPosition) {
                    previousButton.setEnabled(true);
                }
				if (resContents.length-1 <= imgPosition ) {
					nextButton.setEnabled(false);
				}
			}
		});
		previousButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Mirror of next: stepping back from 1 to 0 shows the first image and turns
				// previous off, while next is turned back on.
				contentImageView.setImageDrawable(getResources().getDrawable(resContents[--imgPosition]));
                if (imgPosition>=0) {
                    nextButton.setEnabled(true);
                }
                if (imgPosition<=0) {
                    previousButton.setEnabled(false);
                }
			}
		});
	}

	@Override
		    public boolean onCreateOptionsMenu(Menu menu) {
			    return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    int id = item.getItemId();
        
	    switch (id) {
	    case android.R.id.home:
	    	finish();
	    	return true;
	    default:
	    	return super.onOptionsItemSelected(item);
	    }
	}
}
