/*
 * Stores download tasks and search history in a per-user xUtils SQLite database and drives the
 * download service. The constructor names the database after the phone number saved in
 * preferences. It sets version 3, with an upgrade that adds the kid column, and turns on
 * write-ahead logging when the database opens. addTask writes a task row in state 110, creates its
 * empty target file and starts DownLoadService. Each update method rewrites one column of a task,
 * and all but updateTotalSize then post a DownloadEvent on the default EventBus. Database errors
 * are printed and swallowed, so callers get a fallback result such as null, false, -1 or an empty
 * list.
 */
package com.example.zyh.sxymiaocai.download;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.example.zyh.sxylibrary.util.PreferenceUtil;
import com.example.zyh.sxymiaocai.SXYApplication;
import com.example.zyh.sxymiaocai.ui.entity.SearchHistory;
import com.example.zyh.sxymiaocai.ui.service.DownLoadService;
import com.example.zyh.sxymiaocai.utils.Base64Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

public class DownLoadManager {
    //数据库下载缓存管理类
    private DbManager.DaoConfig daoConfig = DownLoadDbConfig.getConfig();
    private Context context;
    /**
     * Part of both the database name and the download directory path, so each phone number gets
     * its own tasks and files; it stays null when the stored phone is empty.
     */
    private String userPhone;
    private PreferenceUtil spUtil;
    /**
     * Built once by startTask and reused for every later start request.
     */
    private Intent intent;

    public DownLoadManager() {
        context = SXYApplication.appContext2;
        spUtil = new PreferenceUtil(context);
        String tmp = spUtil.getData("phone");
        if (!"".equals(tmp)){
            userPhone = tmp;
        }
        daoConfig.setDbName("downvideo" + userPhone);
        daoConfig.setDbVersion(3);
        //数据库升级监听 会从旧版本到新版本
        daoConfig.setDbUpgradeListener(new DbManager.DbUpgradeListener() {
            @Override
            public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                // Databases at version 1 or 2 lack the kid column that DownLoadTask maps kpointid
                // to, so it is added while upgrading to 3; getStateById filters on that column.
                if (oldVersion == 1 || oldVersion == 2){
                    try {
                        db.getDatabase().execSQL("ALTER TABLE DownLoadTask ADD COLUMN kid Int");
                    } catch (Exception e) {
                        new DownLoadTask();
                    }
                }
            }
        });
        daoConfig.setDbOpenListener(new DbManager.DbOpenListener() {
            @Override
            public void onDbOpened(DbManager db) {
                //开启WAL 并发优化
                db.getDatabase().enableWriteAheadLogging();
            }
        });
    }

    /*
     * 添加或着更新搜索历史（先根据搜索词查找）
     */
    public void saveOrUpdateSearchHistory(String searchWord){
        try {
            // Looks the entry up by the exact search word first, so a repeated search updates one
            // row instead of adding a duplicate.
            SearchHistory history = x.getDb(daoConfig).selector(SearchHistory.class)
                    .where("searchName","=",searchWord)
                    .findFirst();
            if (history == null){//添加
                history = new SearchHistory();
                history.setSearchCount(1);
                history.setSearchName(searchWord);
                history.setSearchTime(System.currentTimeMillis());
                // saveBindingId inserts the row and writes the generated id back onto history.
                x.getDb(daoConfig).saveBindingId(history);
            }else{//更新
                history.setSearchCount(history.getSearchCount() + 1);
                history.setSearchTime(System.currentTimeMillis());
                //只更新 搜索次数 和 搜索时间
                x.getDb(daoConfig).update(history, "searchCount", "searchTime");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /*
     * 删除某条搜索历史
     */
    public boolean deleteSearchHis(SearchHistory searchHistory){
        // Becomes true only when delete returns without a DbException.
        boolean result = false;
        try {
            x.getDb(daoConfig).delete(searchHistory);
            result = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 查找最近十条搜索历史记录（按搜索时间、搜索次数倒序）
     *
     * */
    public List<SearchHistory> getRecentSearch(){
        // Stays null, not an empty list, if the query throws.
        List<SearchHistory> histories = null;
        try {
            histories = x.getDb(daoConfig).selector(SearchHistory.class)
                    .orderBy("searchTime", true)
                    .orderBy("searchCount", true)
                    .limit(10)
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return histories;
    }

    /*
     * 清空所有搜索历史
     *
     * */
    public void clearSearchHistroy(){
        try {
            x.getDb(daoConfig).delete(SearchHistory.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void startTask() {
        // The intent is created lazily on the first call.
        if (intent == null){
            intent = new Intent(context, DownLoadService.class);
        }
        // Calling startService on a service that is already running delivers another start request
        // rather than creating a second instance.
        context.startService(intent);
    }
    public void addTask(String videoUrl,String videoName,
                        int courseid, int kpointid, String courseName, String logoUrl) {
        // A null or empty URL only shows a toast and saves nothing; videoName and courseName must
        // be non-null because their bytes are encoded below.
        if (videoUrl == null || "".equals(videoUrl)){
            Toast.makeText(context, "该视频资源有问题", Toast.LENGTH_SHORT).show();
            return;
        }
        DownLoadTask task = new DownLoadTask();
        task.setDownUrl(videoUrl);
        task.setDown(true);
        task.setDownSize(0);
        task.setTotalsize(0);
        // 110 is the state getTask selects, and restartTask sets it again later.
        task.setState(110);
        task.setSpeed("0 k/s");
        // The stored name is the Base64 of the title plus a fixed suffix; removeTask matches rows
        // on this stored form, not on the raw title.
        task.setVideoName(Base64Utils.encode(videoName.getBytes()) + ".xxxx");
        task.setTime(System.currentTimeMillis());
        task.setCourseid(courseid);
        task.setKpointid(kpointid);
        task.setCourseName(courseName);
        task.setLogo(logoUrl);
        //创建文件路径
        String filePath =  SXYApplication.miaoCaiDirRoot + "/" +
                userPhone + "/"+Base64Utils.encode(courseName.getBytes()).replaceAll("/","-");
        // Replacing "/" keeps the encoded course name to one directory level; for example, an
        // encoded name "a/b" becomes the folder "a-b".
        File f = new File(filePath);
        if (!f.exists()){
            f.mkdirs();
        }
        // The file name swaps "/" for "*" instead, again so that the encoded title cannot add a
        // path level.
        String fileName = Base64Utils.encode(videoName.getBytes()).replaceAll("/","*");
        File videoFile = new File(filePath, fileName);
        if (!videoFile.exists()){
            try {
                // If the empty file can't be created, the method returns before the task reaches
                // the database.
                videoFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
        }
        task.setVideoPath(videoFile.getAbsolutePath());
        // Deletes any row with the same URL and stored name, so the save below leaves a single row
        // for this video.
        removeTask(task, true);
        try {
            x.getDb(daoConfig).save(task);//插入数据库操作
        } catch (DbException e) {
            e.printStackTrace();
        }
        // The service is started only after the insert, so the new row is already in the table
        // when it runs.
        startTask();
    }

    public List<CourseDownloadInfo> getCourse() {
        // Groups the task rows into one entry per course. For example, tasks of course 5 in states
        // 116, 110 and 113 give one entry with down 1 and downing 2.
        List<CourseDownloadInfo> list = new ArrayList<>();
        try {
            List<DownLoadTask> tasks = x.getDb(daoConfig).findAll(DownLoadTask.class);
            if (tasks == null) return list;
            for (DownLoadTask task : tasks) {
                int id = task.getCourseid();
                int state = task.getState();

                boolean isNew2List = true;
                // This is a linear scan over the entries built so far, so the cost grows with
                // tasks times courses.
                for (CourseDownloadInfo info : list) {
                    if (info.getCourseid() == id){
                        // Only state 116 adds to down; any other state, including 113 set by
                        // pauseTask, adds to downing.
                        if (state == 116){
                            info.setDown(info.getDown() + 1);
                        }else{
                            info.setDowning(info.getDowning() + 1);
                        }
                        isNew2List = false;
                    }
                }
                if (isNew2List){
                    CourseDownloadInfo info = new CourseDownloadInfo();
                    info.setCourseid(task.getCourseid());
                    info.setCoursename(task.getCourseName());
                    info.setLogo(task.getLogo());
                    if (state == 116){
                        info.setDown(1);
                    }else{
                        info.setDowning(1);
                    }
                    list.add(info);
                }
            }

        } catch (DbException e) {
            e.printStackTrace();
        }
        return list;

    }

    public boolean isTaskExist(String url) {
        try {
            DownLoadTask task = x.getDb(daoConfig).selector(DownLoadTask.class)
                    .where("downUrl","=",url)
                    .findFirst();
            // Matches on the URL alone, regardless of the task's state or course.
            if (task != null){
                return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void updateState(DownLoadTask task, int state) {
        task.setState(state);
        try {
            x.getDb(daoConfig).update(task, "state");
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Subscribers receive code 120 for a state change; speed and size updates post 191 and 192
        // instead.
        EventBus.getDefault().post(new DownloadEvent(120, task));
    }

    public void updateSpeed(DownLoadTask task, String speed) {
        task.setSpeed(speed);
        try {
            x.getDb(daoConfig).update(task,"speed");
        } catch (DbException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new DownloadEvent(191, task));
    }

    public void updateDownSize(DownLoadTask task, long size) {
        // size is a delta added to the stored count; for example, 1000 bytes already written plus
        // a 500-byte chunk stores 1500.
        task.setDownSize(size + task.getDownSize());
        try {
            x.getDb(daoConfig).update(task, "downSize");
        } catch (DbException e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new DownloadEvent(192, task));
    }

    /**
     * Unlike the other updates, this one posts no event.
     */
    public void updateTotalSize(DownLoadTask task, long size) {
        task.setTotalsize(size);
        try {
            x.getDb(daoConfig).update(task, "totalsize");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public DownLoadTask getTask() {
        DownLoadTask task = null;
        try {
            // Returns the first row in state 110, or null when no row is in that state or the
            // query fails.
            task = x.getDb(daoConfig).selector(DownLoadTask.class)
                    .where("state","=",110)
                    .findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return task;
    }
    public void removeTask(DownLoadTask task, boolean isDeleteFile) {
        try {
            // A row is removed only when both the URL and the stored VideoName match.
            WhereBuilder builder = WhereBuilder.b("downUrl", "=", task.getDownUrl())
                    .and("VideoName","=",task.getVideoName());
            x.getDb(daoConfig).delete(DownLoadTask.class, builder);
            if (isDeleteFile)
                deleteFile(task.getVideoPath());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    public void deleteFile(String videoPath) {
        File f = new File(videoPath);
        // A path with no file behind it is skipped.
        if (f.exists()){
            f.delete();
        }
    }
    public void removeCourse(int id) {
        try {
            WhereBuilder builder = WhereBuilder.b("courseid", "=",id);
            // Each task of the course goes through removeTask, so every row's file is deleted
            // along with it.
            List<DownLoadTask> tasks = x.getDb(daoConfig).selector(DownLoadTask.class)
                    .where(builder)
                    .findAll();
            if (tasks == null) return;
            for (DownLoadTask task : tasks) {
                removeTask(task, true);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void removeInTask() {
        try {
            // Rows in any state other than 116 are deleted, but their files stay on disk;
            // removeAll below likewise touches rows only.
            WhereBuilder builder = WhereBuilder.b("state", "<>", 116);
            x.getDb(daoConfig).delete(DownLoadTask.class, builder);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
    public void removeAll() {
        try {
            x.getDb(daoConfig).delete(DownLoadTask.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取某个课程下所有的任务
     * @param courseid 课程id
     * @return 所有任务
     */
    public List<DownLoadTask> getTasks(int courseid) {
        List<DownLoadTask> tasks = null;
        try {
            // Returns null if the query fails.
            tasks =x.getDb(daoConfig).selector(DownLoadTask.class).where("courseid","=",courseid).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return tasks;
    }
    public int getStateById(int courseid, int kpointid) {
        try {
            // kid is the column that holds kpointid; the method returns -1 when the course has no
            // task for that point or when the query fails.
            DownLoadTask downLoadTask = x.getDb(daoConfig).selector(DownLoadTask.class).where("courseid", "=", courseid)
                    .and("kid", "=", kpointid)
                    .findFirst();
            if (downLoadTask == null) return -1;
            return downLoadTask.getState();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return -1;
    }

    public List<DownLoadTask> getAllIngTasks() {
        try {
            // Selects every state except 116 and returns null on failure.
            WhereBuilder builder = WhereBuilder.b("state", "<>", 116);
            List<DownLoadTask> tasks = x.getDb(daoConfig).selector(DownLoadTask.class)
                    .where(builder)
                    .findAll();
            return  tasks;

        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<DownLoadTask> getAllStateIngTasks() {
        try {
            // Unlike getAllIngTasks, this selects only state 112.
            WhereBuilder builder = WhereBuilder.b("state", "=", 112);
            List<DownLoadTask> tasks = x.getDb(daoConfig).selector(DownLoadTask.class)
                    .where(builder)
                    .findAll();
            return  tasks;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public boolean isPauseTask(DownLoadTask task) {
        try {
            // Looks the row up by its id column and returns true only when its stored state is
            // 113.
            DownLoadTask temptask = x.getDb(daoConfig).selector(DownLoadTask.class)
                    .where("VideoId", "=",task.getVideoId())
                    .findFirst();
            if (temptask != null){
                if (temptask.getState() == 113)
                    return true;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    public void pauseTask(DownLoadTask task) {
        updateState(task, 113);
    }

    public void restartTask(DownLoadTask task) {
        // Setting 110 before starting the service makes the task selectable by getTask again.
        updateState(task, 110);
        startTask();
    }
}
