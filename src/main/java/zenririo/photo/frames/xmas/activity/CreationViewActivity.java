/*
 * Shows saved images full-screen in a swipeable pager with an "n/total" counter, and lets the user
 * share or delete the image on screen. onCreate reads the start position and a path array from the
 * launching intent. It then fills the static listFile array from those paths, or, when none were
 * passed, by listing the app folder on external storage. The adapter builds one Fragment_comman
 * per page, and each page loads filepath[page] with Glide, while listFile drives the page count,
 * sharing and deletion. A delete drops the current entry from both static arrays together so their
 * indexes keep matching, then refreshes the pager and counter, or closes the screen once no image
 * is left.
 */
package zenririo.photo.frames.xmas.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import zenririo.photo.frames.xmas.R;
import zenririo.photo.frames.xmas.utils.Constant;

public class CreationViewActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Static, so the adapter's getCount and removeView and the share and delete handlers all read
     * this one array; entry i must be the file shown on page i.
     */
    static File[] listFile;
    ViewPager viewPager;
    /**
     * Paths from the intent extra "filepath"; index i is the image loaded on page i, and
     * removeView shrinks it in step with listFile.
     */
    static String[] filepath;
    ImageView btnShareFG, btnDeleteFG, btnBackFG;
    TextView txtCount;
    File file;
    String[] FilePathStrings;
    String[] FileNameStrings;
    ViewPagerAdapter pagerAdapter;
    int pagerSize;
    /**
     * Start page from the intent extra "position" (0 when absent); it selects both the initial
     * file and the pager's first item.
     */
    private static int pagerPosition;
    int mCurrentPage;
    /**
     * Key under which onSaveInstanceState stores the current page.
     */
    String STATE_PAGE_NO = "pageno";
    /**
     * Kept so that a new delete toast cancels the one still showing.
     */
    private Toast toast;
    Activity mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title and fullscreen flags are set before setContentView, because window features
        // cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_creationview);

        // Binds the views first, because the pager and counter are used further down in onCreate.
        init();

        mContext = CreationViewActivity.this;

        Intent i = getIntent();
        if (i != null) {
            pagerPosition = i.getExtras().getInt("position");
            filepath = i.getStringArrayExtra("filepath");
            pagerSize = i.getIntExtra("size", 0);
        }

        try {
            String sdCard = Environment.getExternalStorageState();
            if (!sdCard.equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "No SDCARD Found!", Toast.LENGTH_LONG)
                        .show();
            } else {
                file = new File(Environment.getExternalStorageDirectory() + File.separator + Constant.appFolderName);
            }

            // Creates the app folder if it is missing; files are listed only when the path exists
            // as a directory.
            boolean dirReady = file.exists() || file.mkdirs();
            if (dirReady && file.isDirectory()) {
                // listFiles gives no guaranteed order, so the files are taken from the passed paths
                // when there are any: page i and listFile[i] then name the same image.
                if (filepath == null) {
                    listFile = file.listFiles();
                } else {
                    listFile = new File[filepath.length];
                    for (int j = 0; j < filepath.length; j++) {
                        listFile[j] = new File(filepath[j]);
                    }
                }
                FilePathStrings = new String[listFile.length];
                FileNameStrings = new String[listFile.length];

                // Points file at the image the user opened; for example, position 2 selects the
                // third entry of listFile.
                file = listFile[pagerPosition].getAbsoluteFile();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The adapter is attached before setCurrentItem, so the start position falls within
            // getCount, and the counter then reads e.g. "3/5".
            pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(pagerPosition);
            setViewPagerIndex();
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Updates the counter only while at least one image remains.
                    if (listFile.length > 0) {
                        setViewPagerIndex();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void init() {
        viewPager = findViewById(R.id.viewpager);
        txtCount = findViewById(R.id.lbl_count);

        btnBackFG = findViewById(R.id.img_backfullgallery);
        btnShareFG = findViewById(R.id.btn_sharefullgallery);
        btnDeleteFG = findViewById(R.id.btn_deletefullgallery);

        btnBackFG.setOnClickListener(this);
        btnShareFG.setOnClickListener(this);
        btnDeleteFG.setOnClickListener(this);
    }

    /**
     * One pager page: it keeps its index and the full path array in its arguments and loads the
     * image at that index into imgRow.
     */
    public static class Fragment_comman extends Fragment {

        public static final String ARG_PAGE = "ARG_PAGE";
        public static final String FILE_PATH = "FILE_PATH";
        private int mPage;
        String[] filepath;
        ImageView imgPreview;

        /**
         * The values go into the arguments bundle rather than fields, so they survive when the
         * FragmentManager recreates the fragment.
         */
        public static Fragment_comman newInstance(int page, String[] filepath) {

            Bundle args = new Bundle();
            args.putInt(ARG_PAGE, page);
            args.putStringArray(FILE_PATH, filepath);
            Fragment_comman fragment = new Fragment_comman();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            mPage = getArguments().getInt(ARG_PAGE);
            filepath = getArguments().getStringArray(FILE_PATH);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.creationview_fragment,
                    container, false);

            ImageView imgRow = view.findViewById(R.id.imgRow);
            imgPreview = view.findViewById(R.id.imgPreview);

            try {
                // With no path array the page is left empty; filepath[mPage] relies on the page
                // index being within the array passed to newInstance.
                if (filepath != null)
                    Glide.with(getActivity()).load(filepath[mPage]).into(imgRow);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }

    }
    /**
     * Supplies the pages from the static arrays; fragments for pages out of view are destroyed and
     * recreated on demand.
     */
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Reads the static filepath at creation time, so pages rebuilt after a delete receive
            // the shortened array.
            return Fragment_comman.newInstance(position, filepath);
        }

        @Override
        public int getCount() {
            // The page count follows listFile, which removeView replaces on each delete.
            return listFile.length;
        }

        /**
         * Rebuilds both arrays without the entry at index, keeping their order. For example, with
         * 4 files and index 1, entries 0, 2 and 3 remain, and old page 2 becomes page 1. It reads
         * filepath[i] for each index of listFile, so both arrays must have the same length.
         */
        public void removeView(int index) {
            try {

                List<File> mFiles = new ArrayList<>();
                List<String> strPath = new ArrayList<>();
                for (int i = 0; i < listFile.length; i++) {
                    if (index != i) {
                        mFiles.add(listFile[i]);
                        strPath.add(filepath[i]);
                    }
                }

                listFile = mFiles.toArray(new File[mFiles.size()]);
                filepath = strPath.toArray(new String[strPath.size()]);

                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged recreate every page, so pages after a
            // removed one reload with their shifted indexes.
            return POSITION_NONE;
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

        if (viewPager != null) {
            // Saves the visible page so it can be read back after recreation.
            outState.putInt(STATE_PAGE_NO, viewPager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            // Reads the saved page, defaulting to 0 when the key is absent.
            mCurrentPage = savedInstanceState.getInt(STATE_PAGE_NO, 0);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_backfullgallery:
                this.finish();
                break;
            case R.id.btn_deletefullgallery:

                // When the "delete_image_alert" preference is true, the image is deleted at once
                // with no confirmation dialog.
                if (CreationActivity.getBooleanPref(getApplicationContext(), "delete_image_alert", false)) {
                    deleteImage();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);

                    LayoutInflater inflater = LayoutInflater.from(this);
                    View alertView = inflater.inflate(R.layout.native_dialoglayout, null);

                    CheckBox chkSaveAlert = alertView.findViewById(R.id.chk_deletecreation);

                    TextView txt_titleAlert = alertView.findViewById(R.id.txt_titleAlert);
                    TextView txt_titleMessage = alertView.findViewById(R.id.txt_titleMessage);

                    txt_titleAlert.setText(R.string.native_confirmationtitle);
                    txt_titleMessage.setText(R.string.native_deletemessage);

                    // The shared dialog layout has a checkbox that this prompt hides.
                    chkSaveAlert.setVisibility(View.GONE);

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Margins are raw pixel values, not dp.
                    lp.leftMargin = 35;
                    lp.topMargin = 2;
                    lp.bottomMargin = 2;
                    txt_titleAlert.setLayoutParams(lp);
                    txt_titleMessage.setLayoutParams(lp);
                    chkSaveAlert.setLayoutParams(lp);

                    builder.setView(alertView);
                    // Not cancelable, so only DELETE or CANCEL closes the dialog.
                    builder.setCancelable(false);
                    builder.setPositiveButton("DELETE", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteImage();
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
                }

                break;
            case R.id.btn_sharefullgallery:
                shareImage();
                break;
        }
    }

    private void shareImage() {
        try {
            // The current pager index doubles as the index into listFile, which holds because both
            // come from the same ordered arrays.
            File fileWithinMyDir = listFile[viewPager.getCurrentItem()]
                    .getAbsoluteFile();

            if (fileWithinMyDir.exists()) {
                // The authority string must match the FileProvider declared for the app, or
                // getUriForFile throws, and the catch below only prints the error.
                Uri photoURI = FileProvider.getUriForFile(this, "zenririo.photo.frames.xmas.provider", fileWithinMyDir);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");

                shareIntent.putExtra(Intent.EXTRA_TEXT, Constant.strShareText);
                shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
                try {
                    startActivity(Intent.createChooser(shareIntent, "Share xmas"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(getApplicationContext(),
                        this.getString(R.string.error_img_not_found),
                        Toast.LENGTH_SHORT).show();
                // If the file has vanished, the user is told and the viewer closes.
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the MediaStore rows whose DATA column equals this file's path. It tries the
     * canonical path first; if no row matched and the absolute path differs from it (for example
     * through a symbolic link), it retries with the absolute path.
     */
    public void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        try {
            String canonicalPath = file.getCanonicalPath();
            final Uri uri = MediaStore.Files.getContentUri("external");
            final int result = contentResolver.delete(uri,
                    MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
            // Nothing matched the canonical path; retry with the absolute path
            if (result == 0) {
                final String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(uri,
                            MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Steps run in this order: delete the media row, delete the file if it is still there, drop
     * the entry from the adapter, then either update the counter or finish when the list is empty.
     * A failed file delete stops before the adapter is changed, so the list never drops an image
     * that is still on disk.
     */
    private void deleteImage() {
        try {
            File fileWithinMyDir = listFile[viewPager.getCurrentItem()]
                    .getAbsoluteFile();

            if (fileWithinMyDir.exists()) {
                deleteFileFromMediaStore(getContentResolver(),fileWithinMyDir);
                // A file with no media row is left by the row delete, so it is deleted here.
                if (fileWithinMyDir.exists() && !fileWithinMyDir.delete()) {
                    Toast.makeText(getApplicationContext(), "Delete failed", Toast.LENGTH_SHORT).show();
                    return;
                }

                // getCurrentItem is read before the pager refreshes, so the removed index is the
                // page the user was viewing.
                pagerAdapter.removeView(viewPager.getCurrentItem());
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(getApplicationContext(),
                        "Delete xmas successfully", Toast.LENGTH_SHORT);
                toast.show();

                // Once the last image is deleted, the count is 0 and the viewer closes instead of
                // showing "1/0".
                if (pagerAdapter.getCount() != 0) {
                    setViewPagerIndex();
                } else {

                    finish();
                }


            } else {
                Toast.makeText(getApplicationContext(),
                        this.getString(R.string.error_img_not_found),
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setViewPagerIndex() {
        // Uses a 1-based index for display; current item 0 with 5 files gives "1/5".
        String strIndex = viewPager.getCurrentItem() + 1 + "/" + listFile.length;
        txtCount.setText(strIndex);
    }

    @Override
    public void onBackPressed() {
        // Back simply closes the viewer.
        finish();
    }
}
