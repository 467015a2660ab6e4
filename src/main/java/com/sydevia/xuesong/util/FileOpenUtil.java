/*
 * Builds, but does not start, a view Intent for a local file path; the caller must start it. The
 * MIME type comes from the file extension. On API 24 and up the file is shared through a
 * FileProvider content URI with read permission; below that it is a plain file URI. Document types
 * go to one fixed viewer activity when its package is installed; otherwise the intent is left
 * implicit and resolved by data and type.
 */
package com.sydevia.xuesong.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;
import java.util.List;

public class FileOpenUtil {

    public static boolean isAppInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();

        // Every installed package is listed and names are compared ignoring case, so the cost
        // grows with the number of installed apps.
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);

        for (int i = 0; i < pinfo.size(); i++) {

            if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))

                return true;

        }

        return false;

    }


    private static String getMimeType(File file) {

        String extension = file.getName();

        int lastDot = extension.lastIndexOf(".");
        extension = extension.substring(lastDot + 1, extension.length());

        extension = extension.toLowerCase();

        if (extension.equals("pdf")) {
            return "application/pdf";
        } else if (extension.equals("m4a") || extension.equals("mp3") || extension.equals("mid") || extension.equals("xmf") || extension.equals("ogg") || extension.equals("wav")) {
            return "audio/*";
        } else if (extension.equals("3gp") || extension.equals("mp4")) {
            return "video/*";
        } else if (extension.equals("jpg") || extension.equals("gif") || extension.equals("png") || extension.equals("jpeg") || extension.equals("bmp")) {
            return "image/*";
        } else if (extension.equals("apk")) {
            return "application/vnd.android.package-archive";
        } else if (extension.equals("pptx") || extension.equals("ppt")) {
            return "application/vnd.ms-powerpoint";
        } else if (extension.equals("docx") || extension.equals("doc")) {
            return "application/vnd.ms-word";
        } else if (extension.equals("xlsx") || extension.equals("xls")) {
            return "application/vnd.ms-excel";
        } else if (extension.equals("txt")) {
            return "text/plain";
        } else if (extension.equals("html") || extension.equals("htm")) {
            return "text/html";
        } else
            return "*/*";
    }

    public static Intent openFile(Context context, String path) {
        File file = new File(path);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = getMimeType(file);
        Uri uri;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
            // setFlags replaces all flags. The later calls only add categories and data, so the
            // read grant stays on the intent.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a FileProvider declared in the manifest, and the file must
            // lie under its configured paths; otherwise getUriForFile throws
            // IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, "com.sydevia.xuesong.fileprovider", file);
        }else{
            uri = Uri.fromFile(file);
        }
        // The type is matched by substring against getMimeType's results. Only the PDF, Office,
        // text and HTML types take this branch; audio, video, image, APK and unknown types go to
        // the generic branch.
        if (type.contains("pdf") || type.contains("vnd.ms-powerpoint") || type.contains("vnd.ms-word") ||
                type.contains("vnd.ms-excel") || type.contains("text/plain") || type.contains("text/html")) {
            if (isAppInstalled(context, "cn.wps.moffice_eng")) {
                // An explicit component means the intent can open only that activity, and the data
                // carries no MIME type here.
                intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
                intent.setData(uri);
                Toast.makeText(context, "正在打开WPS。。。", Toast.LENGTH_LONG).show();
            } else {
                intent.addCategory("android.intent.category.DEFAULT");
                intent.setDataAndType(uri, type);
                Toast.makeText(context, "未安装WPS，请安装后重新打开", Toast.LENGTH_SHORT).show();
            }
        } else {
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setDataAndType(uri, type);
            Toast.makeText(context, "未安装WPS，请安装后重新打开", Toast.LENGTH_SHORT).show();
        }

        return intent;
    }
}
