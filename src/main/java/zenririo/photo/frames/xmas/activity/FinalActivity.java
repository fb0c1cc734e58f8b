/*
 * Shows the finished image, shared through the static StaticData.SAVE_BITMAP_IMAGE, and offers
 * save, share and set-as-wallpaper. onCreate writes that bitmap to a PNG in the app's own pictures
 * folder and keeps a FileProvider URI for the share button. Saving first confirms in a dialog,
 * then asks for storage permissions with request code 200. onPermissionsGranted hands the bitmap
 * to ImageSet with mode "1" when that code comes back. The wallpaper button confirms and passes
 * the bitmap to ImageSet with mode "3" without a permission request.
 */
package zenririo.photo.frames.xmas.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.standlib.imagetasklib.utils.ImageSet;

import java.io.File;
import java.io.FileOutputStream;

import zenririo.photo.frames.xmas.R;
import zenririo.photo.frames.xmas.utils.Constant;
import zenririo.photo.frames.xmas.utils.StaticData;

public class FinalActivity extends RuntimePermissionsActivity implements View.OnClickListener {

    private final String TAG = FinalActivity.class.getSimpleName();
    Activity mContext;
    LinearLayout imgBtnShare, imgBtnSave, imgBtnSetWall;
    RelativeLayout rel_img;
    ImageView img_Next;
    Uri bmpUri;
    Bitmap bitmapFinal;
    ImageSet imageSet;

    private void initial() {
        rel_img = findViewById(R.id.rel_img);

        imgBtnSave = findViewById(R.id.btn_save);
        imgBtnShare = findViewById(R.id.btn_share);
        imgBtnSetWall = findViewById(R.id.btn_setWall);
        img_Next = findViewById(R.id.img_next);

        imgBtnSave.setOnClickListener(this);
        imgBtnShare.setOnClickListener(this);
        imgBtnSetWall.setOnClickListener(this);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Window features are requested before super.onCreate and setContentView, since they
        // cannot be requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_final);

        initial();

        // The bitmap is taken from a static field set elsewhere, not from the intent.
        bitmapFinal = StaticData.SAVE_BITMAP_IMAGE;
        // The share file is written once per launch, so sharing repeatedly reuses the same URI.
        bmpUri = getShareUriFromBitmap(bitmapFinal);

        mContext = FinalActivity.this;
        // ImageSet is given the app folder name and share text, which it uses when it saves or
        // sets the image.
        imageSet = new ImageSet(this, Constant.appFolderName, Constant.strShareText);

        try {
            setImage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // 200 matches the request code used in startImageSaveCheck; other codes are ignored.
        if (requestCode == 200) {
            imageSet.imageSetTask(bitmapFinal, "1");
        }
    }

    /**
     * A denial leaves the image unsaved and shows nothing.
     */
    @Override
    public void onPermissionsDenied(int requestCode) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_save:
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);

                LayoutInflater inflater = LayoutInflater.from(this);
                View alertView = inflater.inflate(R.layout.native_dialoglayout, null);

                CheckBox chkSaveAlert = alertView.findViewById(R.id.chk_deletecreation);

                TextView txt_titleAlert = alertView.findViewById(R.id.txt_titleAlert);
                TextView txt_titleMessage = alertView.findViewById(R.id.txt_titleMessage);

                txt_titleAlert.setText(R.string.native_confirmationtitle);
                txt_titleMessage.setText(R.string.native_savemessage);
                // The dialog layout's checkbox is not used for this prompt.
                chkSaveAlert.setVisibility(View.GONE);

                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = 35;
                lp.topMargin = 2;
                lp.bottomMargin = 2;
                txt_titleAlert.setLayoutParams(lp);
                txt_titleMessage.setLayoutParams(lp);

                builder.setView(alertView);

                builder.setCancelable(false);
                builder.setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startImageSaveCheck();
                        dialog.dismiss();

                    }
                });
                builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();

                break;


            case R.id.btn_share:
                // bmpUri is null when writing the share file failed, for example when no bitmap
                // was available.
                if (bmpUri != null) {
                    Intent intentShare = new Intent();
                    intentShare.setAction(Intent.ACTION_SEND);
                    intentShare.putExtra(Intent.EXTRA_TEXT, Constant.strShareText);
                    intentShare.putExtra(Intent.EXTRA_STREAM, bmpUri);
                    intentShare.setType("image/*");
                    startActivity(Intent.createChooser(intentShare,
                            "Share Image"));
                } else {
                    Toast.makeText(this, "Image Not Found", Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            case R.id.btn_setWall:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this, R.style.AlertNativeStyle);

                LayoutInflater inflater1 = LayoutInflater.from(this);
                View alertView1 = inflater1.inflate(R.layout.native_dialoglayout, null);

                CheckBox chkSaveAlert1 = alertView1.findViewById(R.id.chk_deletecreation);

                TextView txt_titleAlert1 = alertView1.findViewById(R.id.txt_titleAlert);
                TextView txt_titleMessage1 = alertView1.findViewById(R.id.txt_titleMessage);

                txt_titleAlert1.setText(R.string.native_confirmationtitle);
                txt_titleMessage1.setText(R.string.native_wallpapermessage);
                chkSaveAlert1.setVisibility(View.GONE);

                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp1.leftMargin = 35;
                lp1.topMargin = 2;
                lp1.bottomMargin = 2;
                txt_titleAlert1.setLayoutParams(lp1);
                txt_titleMessage1.setLayoutParams(lp1);
                chkSaveAlert1.setLayoutParams(lp1);

                builder1.setView(alertView1);

                builder1.setCancelable(false);
                builder1.setPositiveButton("SET", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Unlike saving, setting the wallpaper runs at once, with no
                            // permission request.
                            imageSet.imageSetTask(bitmapFinal, "3");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        dialog.dismiss();

                    }
                });
                builder1.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder1.show();

                break;
        }
    }


    private void setImage() {
        try {
            // With no bitmap, the preview keeps whatever the layout shows.
            if (StaticData.SAVE_BITMAP_IMAGE != null) {
                img_Next.setImageBitmap(StaticData.SAVE_BITMAP_IMAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Uri getShareUriFromBitmap(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            // Store image in the app's external pictures directory
            File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");

            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 90 has no effect on the output.
                bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            }
            // The authority must match the declared FileProvider, and the file must lie in a path
            // that provider exposes.
            bmpUri = FileProvider.getUriForFile(this, "zenririo.photo.frames.xmas.provider", file);
        } catch (Exception e) {
            // Also reached when the bitmap is null, as after the process was killed.
            e.printStackTrace();
        }
        return bmpUri;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Asks for both storage permissions under code 200; the result comes back through
     * onPermissionsGranted or onPermissionsDenied.
     */
    public void startImageSaveCheck() {
        requestAppPermissions(new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
    }
}
