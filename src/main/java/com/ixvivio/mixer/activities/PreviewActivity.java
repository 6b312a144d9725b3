/*
 * Shows one image full screen from the path passed in the launching intent's "filepath" extra,
 * with share, wallpaper and delete buttons routed through a single click handler. onCreate must
 * run first, because it stores the path and context that the click handler and the delete dialog
 * later read. Deleting asks for confirmation first. When the file is actually removed, the media
 * scanner is told about the path, and the screen then closes. The toolbar's up arrow also closes
 * it.
 */
package com.ixvivio.mixer.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ixvivio.mixer.R;
import com.ixvivio.mixer.managers.AnalyticsManager;
import com.ixvivio.mixer.util.FileUtil;

import java.io.File;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Holds the extra exactly as received, or null if it is absent. It is used as a file path for
     * File, sharing and the media scanner, and parsed as a Uri for display and wallpaper.
     */
    private String filePath;
    /**
     * Set to this activity in onCreate and passed to the share and wallpaper helpers.
     */
    private Context context;

    @SuppressLint("RestrictedApi")
    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete");
        builder.setIcon(R.drawable.delete);
        builder.setMessage("Are you sure?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The media scanner is notified only when File.delete returns true, so its record
                // of the path is refreshed only after a real removal.
                if (new File(filePath).delete())
                    FileUtil.notifyMediaScanner(PreviewActivity.this, filePath);
                Toast.makeText(PreviewActivity.this, "Delete image sucessfull.", Toast.LENGTH_SHORT).show();
                // Closing returns to whichever screen launched the preview.
                finish();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // Skips showing the dialog if the activity is already closing, since its window may no
        // longer accept one.
        if (!isFinishing()) builder.show();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; any id not listed here is ignored.
        switch (view.getId()) {
            case R.id.deleteClick:
                showDeleteDialog();
                break;
            case R.id.shareClick:
                FileUtil.shareImage(context, filePath);
                break;
            case R.id.wallpaperClick:
                FileUtil.setAsWallpaper(context, Uri.parse(filePath));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which Android enforces by
        // throwing, so this order has to stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_preview);

        // The top bar is forced visible here rather than relying on the layout's default.
        findViewById(R.id.topBar).setVisibility(View.VISIBLE);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        context = this;

        // getStringExtra returns null when the launcher omitted the "filepath" key.
        filePath = getIntent().getStringExtra("filepath");
        ImageView imgDisplay = (ImageView) findViewById(R.id.albumimageview);
        imgDisplay.setVisibility(View.VISIBLE);
        imgDisplay.setImageURI(Uri.parse(this.filePath));

        findViewById(R.id.shareClick).setOnClickListener(this);
        findViewById(R.id.wallpaperClick).setOnClickListener(this);
        findViewById(R.id.deleteClick).setOnClickListener(this);

        AnalyticsManager.getInstance(this).logSelectContent("PreviewActivity Create");
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the home (up) item is handled here; every other item goes to the superclass.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        finish();
        return true;
    }
}
