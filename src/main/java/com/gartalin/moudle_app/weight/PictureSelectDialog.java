/*
 * Shows a dialog with two buttons: one opens the camera, the other the system picture picker. The
 * resulting file path goes to a listener, and the dialog closes. A click first asks for write
 * access to external storage through Dexter, and the matching launcher runs only once access is
 * granted. Both launchers start their activities from this fragment, so results come back to
 * onActivityResult. There, a picked content Uri becomes a file path through the MediaStore DATA
 * column, or the camera output path kept in picPath is reused.
 */
package com.gartalin.moudle_app.weight;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.gartalin.moudle_app.R;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.util.List;

/**
 * 选择图片或者拍照的dialog
 */
public class PictureSelectDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Camera output path chosen in openTakePhoto and read back in onActivityResult; it lives only
     * in this fragment instance.
     */
    private String sdPath;
    private String picPath;

    /**
     * Request codes that tell the two launched activities apart in onActivityResult.
     */
    private static final int PHOTO_REQUEST_GALLERY = 123;
    private static final int TAKE_PHOTO = 321;

    OnPicSelectedListener onPicSelectedListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.panel_dialog_picture_selector, null);
        ImageButton btn1 = view.findViewById(R.id.take_photo_btn);
        ImageButton btn2 = view.findViewById(R.id.take_picture_btn);
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        builder.setView(view);

        return builder.create();
    }


    /**
     * Asks for WRITE_EXTERNAL_STORAGE. Once every requested permission is granted, it opens the
     * camera when isCamera is true and the picker otherwise. A denial shows a toast and leaves the
     * dialog open.
     */
    private void checkPermission(final boolean isCamera) {
        Dexter.withActivity(getActivity())
                .withPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {
                        if (report.areAllPermissionsGranted()) {
                            if (isCamera)
                                openTakePhoto();
                            else
                                gallery();
                        } else
                            Toast.makeText(getActivity(), "你拒绝了权限", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                   PermissionToken token) {
                        // Goes straight on to the system prompt without showing a custom
                        // explanation first.
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    /**
     * 调用Gallery
     */
    public void gallery() {
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Started from the fragment, so the result reaches this fragment's onActivityResult with
        // PHOTO_REQUEST_GALLERY.
        startActivityForResult(intentFromGallery, PHOTO_REQUEST_GALLERY);
    }

    /**
     * 调用相机
     */
    private void openTakePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {//判断内存卡是否可用
            Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//设置Action为拍照
            sdPath = Environment.getExternalStorageDirectory().getPath();//获取内存卡目录
            // The millisecond timestamp gives each capture its own file name, of the form <storage
            // root>/<millis>temp1.png.
            picPath = sdPath + "/" + System.currentTimeMillis() + "temp1.png";//图片路径和图片名字
            Log.e("openTakePhoto", "openTakePhoto: " + picPath);

            //Android 7.0之前直接使用文件Uri，7.0之后通过MediaStore插入获取Uri
            if (Build.VERSION.SDK_INT < 24) {
                // Before API 24, a plain file Uri is handed to the camera app directly.
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(picPath)));//打开相机并设置图片保存为指定上面的路径
            } else {
                // From API 24 on, a MediaStore row whose DATA column holds the target path is
                // inserted, and the returned content Uri is passed as the output instead of a file
                // Uri.
                ContentValues contentValues = new ContentValues(1);
                contentValues.put(MediaStore.Images.Media.DATA, new File(picPath).getAbsolutePath());
                Uri uri = getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                intent1.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            }

            startActivityForResult(intent1, TAKE_PHOTO);//启动相机

        } else {
            Toast.makeText(getContext(), "sdcard不可用", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery handling needs both RESULT_OK and a returned Intent, because the picked image
        // Uri comes in its data.
        if (resultCode == Activity.RESULT_OK && data != null) {

            switch (requestCode) {
                case PHOTO_REQUEST_GALLERY://相册
                    //获得图片的uri
                    Uri uri = data.getData();
                    String[] proj = {MediaStore.Images.Media.DATA};
                    // Resolves the picked content Uri to a filesystem path by reading the DATA
                    // column of the first row.
                    Cursor cursor = getContext().getContentResolver().query(uri, proj, null, null, null);
                    if (cursor != null) {
                        int columnIndex = cursor.getColumnIndex(proj[0]);
                        // found is false when the column is absent or the cursor has no rows; then
                        // no path is posted and the dialog just closes below.
                        boolean found = columnIndex >= 0 && cursor.moveToFirst();
                        String picturePath = found ? cursor.getString(columnIndex) : null;
                        cursor.close();
                        if (found) {
                            postResult(picturePath);
                            Log.e("anthero", "onActivityResult: " + picturePath);
                        }
                    }
                    break;


            }
        }

        // The camera branch checks only the result code, not data, because the image goes to the
        // output Uri given at launch; the posted path is the one chosen in openTakePhoto.
        if (requestCode == TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            Log.e("onActivityResult", "onActivityResult: " + picPath);

            postResult(picPath);
        }
        // Runs for every result, cancels included, so the dialog closes however the launched
        // activity ended.
        dismiss();
    }


    /**
     * Passes the path to the listener if one is set, then closes the dialog.
     */
    void postResult(String s) {
        if (onPicSelectedListener != null) {
            onPicSelectedListener.onSelected(s);
        }

        dismiss();
    }

    @Override
    public void onClick(View v) {
        // A click on any view other than the camera button is treated as the picker button.
        checkPermission(v.getId() == R.id.take_photo_btn);
    }

    /**
     * Shows the dialog with an empty tag, then stores the listener that postResult calls.
     */
    public void show(FragmentManager fm, OnPicSelectedListener listener) {
        super.show(fm, "");
        this.onPicSelectedListener = listener;
    }

    public interface OnPicSelectedListener {
        void onSelected(String path);
    }
}
