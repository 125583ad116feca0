/*
 * Wraps VideoTagDao for the view model and runs each write and the single-row read on a background
 * AsyncTask. deleteAll is the exception: it calls the DAO directly on the caller's thread. The DAO
 * comes from RoomDatabase.getDatabase, and the all-rows LiveData is fetched once in the
 * constructor and returned to every getAll caller. The writes return before their work finishes,
 * while get blocks until its task completes.
 */
package com.norralix.ccs.videos.tags;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.norralix.ccs.sqlite.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

public class VideoTagRepository {

    private VideoTagDao dao;
    /**
     * Created once, so every caller of getAll shares one query and one invalidation observer.
     */
    private LiveData<List<VideoTag>> mAllVideoTags;

    VideoTagRepository(Application application) {
        RoomDatabase db = RoomDatabase.getDatabase(application);
        dao = db.videoTagDao();
        mAllVideoTags = dao.getAll();
    }

    LiveData<List<VideoTag>> getAll() {
        return mAllVideoTags;
    }

    public void deleteAll() {
        // Runs synchronously on the calling thread, unlike the other writes.
        dao.deleteAll();
    }

    public VideoTag get(int id) throws Exception {
        // The id is passed as a String because the task's parameter type is String, and it is
        // parsed back in doInBackground. get() waits for the result and rethrows a task failure as
        // ExecutionException, or throws InterruptedException, hence the throws Exception.
        return new getAsyncTask(dao).execute(String.valueOf(id)).get();
    }

    public void insert(VideoTag videoTag) {
        // execute returns at once, so a read made right after this call may not see the insert
        // yet.
        new insertAsyncTask(dao).execute(videoTag);
    }

    public void insertAll(ArrayList<VideoTag> videoTags) {
        new insertAllAsyncTask(dao).execute(videoTags);
    }

    public void update(VideoTag videoTag) {
        new updateAsyncTask(dao).execute(videoTag);
    }

    public void delete(VideoTag videoTag) {
        // Only videoTag's id is used to pick the row.
        new deleteAsyncTask(dao).execute(videoTag);
    }

    void deleteAllEvent(int event) {
        // The event is passed through the task's constructor rather than through execute, which is
        // why the task's parameter type is Void.
        new deleteAllEventAsyncTask(dao, event).execute();
    }

    LiveData<List<VideoTag>> getAllEvent(int event) {
        // Each call builds a new LiveData with its own query and observer, unlike getAll.
        return dao.getAllEvent(event);
    }

    // AsyncTasks

    private static class getAsyncTask extends AsyncTask<String, Void, VideoTag> {
        private VideoTagDao dao;

        getAsyncTask(VideoTagDao adao) {
            dao = adao;
        }

        @Override
        protected VideoTag doInBackground(final String... param) {
            // dao.get returns null when no row has this id, so the repository's get then also
            // returns null.
            return dao.get(Integer.parseInt(param[0]));
        }
    }

    private static class insertAsyncTask extends AsyncTask<VideoTag, Void, Void> {
        private VideoTagDao dao;

        insertAsyncTask(VideoTagDao adao) {
            dao = adao;
        }

        @Override
        protected Void doInBackground(final VideoTag... params) {
            dao.insert(params[0]);
            return null;
        }
    }

    private static class insertAllAsyncTask extends AsyncTask<ArrayList<VideoTag>, Void, Void> {
        private VideoTagDao dao;

        insertAllAsyncTask(VideoTagDao adao) {
            dao = adao;
        }

        @Override
        protected Void doInBackground(final ArrayList<VideoTag>... params) {
            dao.insertAll(params[0]);
            return null;
        }
    }

    private static class updateAsyncTask extends AsyncTask<VideoTag, Void, Void> {
        private VideoTagDao dao;

        updateAsyncTask(VideoTagDao adao) {
            dao = adao;
        }

        @Override
        protected Void doInBackground(final VideoTag... params) {
            dao.update(params[0]);
            return null;
        }
    }

    private static class deleteAsyncTask extends AsyncTask<VideoTag, Void, Void> {
        private VideoTagDao dao;

        deleteAsyncTask(VideoTagDao adao) {
            dao = adao;
        }

        @Override
        protected Void doInBackground(final VideoTag... params) {
            dao.delete(params[0].getId());
            return null;
        }
    }

    private static class deleteAllEventAsyncTask extends AsyncTask<Void, Void, Void> {
        private VideoTagDao dao;
        private int event;

        deleteAllEventAsyncTask(VideoTagDao adao, int event) {
            dao = adao;
            this.event = event;
        }

        @Override
        protected Void doInBackground(final Void... params) {
            dao.deleteAllEvent(event);
            return null;
        }
    }
}
