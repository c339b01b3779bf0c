package cn.finalteam.galleryfinal;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.finalteam.galleryfinal.model.PhotoInfo;

/**
 * Stand-in for GalleryFinal (photo picker). The device's gallery and camera are not here, so the
 * "picked" photos are the picture files (.jpg .jpeg .png .gif .webp .bmp) found in one folder that
 * a run fills:
 * <ul>
 * <li>the folder named by the system property {@value #PHOTO_DIR_PROPERTY}, if set; otherwise</li>
 * <li>{@value #PHOTO_DIR_NAME}/ under the app's external files dir
 * (Context.getExternalFilesDir(null)), or under getFilesDir() when there is no external dir.</li>
 * </ul>
 * openGalleryMuti hands the callback every picture there in name order (at most the
 * FunctionConfig's setMutiSelectMaxSize); openCamera hands the last one in name order (the "new
 * shot"). With no picture there (or before init) the callback's onHanlderFailure is called.
 * The callback runs at once, on the caller's thread.
 */
public class GalleryFinal {

    public static final String PHOTO_DIR_PROPERTY = "galleryfinal.dir";
    public static final String PHOTO_DIR_NAME = "galleryfinal";

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int requestCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    private static CoreConfig coreConfig;

    public static void init(CoreConfig config) {
        coreConfig = config;
    }

    public static void openGalleryMuti(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        List<File> photos = findPhotos();
        if (photos == null || photos.isEmpty()) {
            fail(requestCode, callback);
            return;
        }
        int max = config != null && config.getMutiSelectMaxSize() > 0 ? config.getMutiSelectMaxSize() : photos.size();
        callback.onHanlderSuccess(requestCode, toPhotoInfos(photos.subList(0, Math.min(max, photos.size()))));
    }

    public static void openCamera(int requestCode, FunctionConfig config, OnHanlderResultCallback callback) {
        List<File> photos = findPhotos();
        if (photos == null || photos.isEmpty()) {
            fail(requestCode, callback);
            return;
        }
        callback.onHanlderSuccess(requestCode, toPhotoInfos(photos.subList(photos.size() - 1, photos.size())));
    }

    /** The folder the photos are taken from (see the class comment); null before init. */
    public static File getPhotoDir() {
        String property = System.getProperty(PHOTO_DIR_PROPERTY);
        if (property != null && property.length() > 0) {
            return new File(property);
        }
        if (coreConfig == null) {
            return null;
        }
        Context context = coreConfig.getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, PHOTO_DIR_NAME);
    }

    private static List<File> findPhotos() {
        if (coreConfig == null) {
            return null;
        }
        File dir = getPhotoDir();
        File[] files = dir == null ? null : dir.listFiles();
        List<File> photos = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                String name = f.getName().toLowerCase();
                if (f.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                        || name.endsWith(".gif") || name.endsWith(".webp") || name.endsWith(".bmp"))) {
                    photos.add(f);
                }
            }
        }
        return photos;
    }

    private static List<PhotoInfo> toPhotoInfos(List<File> files) {
        List<PhotoInfo> list = new ArrayList<>();
        for (File f : files) {
            PhotoInfo info = new PhotoInfo();
            info.setPhotoPath(f.getAbsolutePath());
            list.add(info);
        }
        return list;
    }

    private static void fail(int requestCode, OnHanlderResultCallback callback) {
        callback.onHanlderFailure(requestCode, coreConfig == null ? "请先初始化GalleryFinal" : "没有找到图片");
    }
}
