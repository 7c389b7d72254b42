/*
 * Builds attachment tiles, two per row, inside the given LinearLayout from a JSON array of files.
 * Any file path without "http" gets a fixed base URL in front. The last path segment names a local
 * file under the external-storage folder path. If that file exists, the tile shows an open icon
 * and clicking it opens the file through OpenFileUtil. Otherwise it shows a download icon, and
 * clicking starts a download; when that finishes, the tile's icon and click listener are switched
 * to open. imViews and views are filled in the same order as activityinfoIndexList, and
 * DownloadOnClick relies on that to find its tile by index.
 */
package com.talrorel.lineAct.activityInfo.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.util.OpenFileUtil;
import com.talrorel.lineAct.activityInfo.bean.ActivityinfoBean;
import com.talrorel.lineAct.activityInfo.logic.ActivityinfoLogic;
import com.palmla.university.student.R;

import fay.frame.service.S;
import fay.frame.ui.U;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ActivityinfoFilesView {
    public String pathApk = "/kuaiyi/DownLoad/apk";
    //获取SDCard路径
    public String path = Environment.getExternalStorageDirectory().getAbsolutePath() + pathApk;
    private Context context;
    private LayoutInflater inflater;
    private List<ImageView> imViews;
    private List<View> views;
    private List<ActivityinfoBean> activityinfoIndexList;//附件信息
    private View view1 = null;
    private LinearLayout mLayout;

    public ActivityinfoFilesView(Context context, LinearLayout llFiles, JSONArray jsonArray) {
        this.context = context;
        inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        imViews = new ArrayList<>();
        views = new ArrayList<>();
        llFiles.setVisibility(View.VISIBLE);
        // Clears earlier tiles, so building again for the same container does not duplicate them.
        llFiles.removeAllViews();
        activityinfoIndexList = ActivityinfoLogic.json2bean(jsonArray);

        for (int i = 0; i < activityinfoIndexList.size(); i++) {
            String filePathFull = activityinfoIndexList.get(i).filePathFull;
            // An empty path is left as it is; a null filePathFull would throw here.
            if (!filePathFull.equals("")) {
                // A plain substring test: any path containing "http" anywhere, including https
                // URLs, is treated as absolute.
                if (!filePathFull.contains("http")) {
                    activityinfoIndexList.get(i).filePathFull = "https://www.edu-portal.example/res" + filePathFull;
                }
            }

            // 每行两个文件
            if (i % 2 == 0) {
                mLayout = new LinearLayout(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                mLayout.setLayoutParams(lp);
                mLayout.setOrientation(LinearLayout.HORIZONTAL);
                mLayout.setWeightSum(2);
                llFiles.addView(mLayout);
            }
            addItemView(mLayout, i);

        }
    }

    private void addItemView(LinearLayout llFiles, final int i) {
        view1 = inflater.inflate(R.layout.activityinfo_files_view, null);
        // Zero width with weight 1 against the row's weightSum of 2 gives each tile exactly half
        // the row.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        view1.setLayoutParams(lp);
        final TextView textView = (TextView) view1.findViewById(R.id.txt_file_name);
        final ImageView imageView = (ImageView) view1.findViewById(R.id.image_file);

        String[] filePaths = activityinfoIndexList.get(i).filePathFull.split("/");
        // The local name is the last URL segment, so ".../docs/plan.pdf" maps to path +
        // "/plan.pdf". Two attachments with the same final segment share one local file.
        final String pathName = path + "/" + filePaths[filePaths.length - 1];

        if (fileIsExists(pathName)) {
            imageView.setImageResource(com.solreza.dev.R.drawable.activityinfo_openfile);
            view1.setOnClickListener(new OpenOnClick(pathName));
        } else {
            imageView.setImageResource(com.solreza.dev.R.drawable.activity_info_down_load_file);
            view1.setOnClickListener(new DownloadOnClick(i));
        }
        // Added at the same index i as the bean, so the download callback can reach this tile's
        // icon and view.
        imViews.add(imageView);
        views.add(view1);
        textView.setText(activityinfoIndexList.get(i).resourceName);
        llFiles.addView(view1);
    }

    /**
     * Any exception from the existence check is reported as a missing file.
     */
    public boolean fileIsExists(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }

        } catch (Exception e) {
            return false;

        }
        return true;
    }

    public class OpenOnClick implements View.OnClickListener {
        String pathName;

        public OpenOnClick(String pathName) {
            this.pathName = pathName;
        }

        @Override
        public void onClick(View v) {
            Intent intent = OpenFileUtil.openFile(pathName);
            // OpenFileUtil returns null when it cannot build an intent, and then a "file not
            // found" toast is shown instead.
            if (intent != null) {
                context.startActivity(intent);
            } else {
                U.Toast(context, "找不到文件");
            }
        }
    }

    private class DownloadOnClick implements View.OnClickListener {
        int id;

        public DownloadOnClick(int id) {
            this.id = id;
        }

        @Override
        public void onClick(View v) {

            //下载文件
            String url = activityinfoIndexList.get(id).filePathFull;
            String[] filePaths = url.split("/");
            final String pathName = path + "/" + filePaths[filePaths.length - 1];
            // Existence is checked again at click time, so a file that already exists is not
            // downloaded twice; in that case the click does nothing.
            if (!fileIsExists(pathName)) {
                File pathNameFile = new File(path);
                if (!pathNameFile.exists()) {
                    // The full target folder is created here, while startDownLoad is given the
                    // relative pathApk plus the file name.
                    pathNameFile.mkdirs();
                }

                // On finish, the icon and listener at index id are switched, so the same tile now
                // opens the downloaded file.
                S.DownloadService.startDownLoad(url, pathApk, filePaths[filePaths.length - 1], new S.DownloadService.IDownLoadFinish() {
                    @Override
                    public void downLoadFinish(String filePathFull, String fileName) {
                        Toast.makeText(context, "下载成功", Toast.LENGTH_LONG).show();
                        imViews.get(id).setImageResource(com.solreza.dev.R.drawable.activityinfo_openfile);
                        views.get(id).setOnClickListener(new OpenOnClick(pathName));
                    }
                });

            }
        }
    }

}
