/*
 * Wraps the Room VideoDao for video rows. The constructor takes the DAO from the app's
 * RoomDatabase and caches the all-videos LiveData once. insert, insertAll, update, delete and
 * deleteAllEvent each start a one-shot AsyncTask that calls the matching DAO method off the
 * calling thread, and they return at once. get also runs on a task but waits for its result.
 * deleteAll and getAllEvent call the DAO straight from the calling thread.
 */
package com.norralix.ccs.videos;

import android.app.Application;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.norralix.ccs.sqlite.RoomDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs DAO writes through AsyncTask so they stay off the calling thread. Reads either return
 * LiveData or block.
 */
public class VideoRepository {

    private VideoDao dao;
    /**
     * Built once in the constructor; every getAll call returns this same instance rather than a
     * new query.
     */
    private LiveData<List<Video>> mAllVideos;

    VideoRepository(Application application) {
        RoomDatabase db = RoomDatabase.getDatabase(application);
        dao = db.videoDao();
        mAllVideos = dao.getAll();
    }

    LiveData<List<Video>> getAll() {
        return mAllVideos;
    }

    /**
     * Unlike getAll, asks the DAO for a new LiveData on each call, for the given event id.
     */
    LiveData<List<Video>> getAllEvent(int event) {
        return dao.getAllEvent(event);
    }

    /**
     * Runs on whatever thread calls it; no AsyncTask is involved here.
     */
    public void deleteAll() {
        dao.deleteAll();
    }

    /**
     * execute starts the task and get() blocks until it returns the row. An interruption or a
     * failure inside doInBackground surfaces as the thrown Exception.
     */
    public Video get(int id) throws Exception {
        return new getAsyncTask(dao).execute(id).get();
    }

    public void insert(Video video) {
        // Returns before the row is written, so a read made right after may not see it yet.
        new insertAsyncTask(dao).execute(video);
    }

    public void insertAll(ArrayList<Video> videos) {
        new insertAllAsyncTask(dao).execute(videos);
    }

    public void update(Video video) {
        new updateAsyncTask(dao).execute(video);
    }

    public void delete(Video video) {
        new deleteAsyncTask(dao).execute(video);
    }

    /**
     * The event id is carried in the task's field, because the task's execute takes no parameters.
     */
    void deleteAllEvent(int event) {
        new deleteAllEventAsyncTask(dao, event).execute();
    }

    // AsyncTasks

    private static class getAsyncTask extends AsyncTask<Integer, Void, Video> {
        private VideoDao dao;

        getAsyncTask(VideoDao adao) {
            dao = adao;
        }

        @Override
        protected Video doInBackground(final Integer... params) {
            // Only the first id passed to execute is looked up.
            return dao.get(params[0]);
        }
    }

    private static class insertAsyncTask extends AsyncTask<Video, Void, Void> {
        private VideoDao dao;

        insertAsyncTask(VideoDao adao) {
            dao = adao;
        }

        @Override
        protected Void doInBackground(final Video... params) {
            dao.insert(params[0]);
            return null;
        }
    }

    private static class insertAllAsyncTask extends AsyncTask<ArrayList<Video>, Void, Void> {
        private VideoDao dao;

        insertAllAsyncTask(VideoDao adao) {
            dao = adao;
        }

        @Override
        protected Void doInBackground(final ArrayList<Video>... params) {
            dao.insertAll(params[0]);
            return null;
        }
    }

    private static class updateAsyncTask extends AsyncTask<Video, Void, Void> {
        private VideoDao dao;

        updateAsyncTask(VideoDao adao) {
            dao = adao;
        }

        @Override
        protected Void doInBackground(final Video... params) {
            dao.update(params[0]);
            return null;
        }
    }

    private static class deleteAsyncTask extends AsyncTask<Video, Void, Void> {
        private VideoDao dao;

        deleteAsyncTask(VideoDao adao) {
            dao = adao;
        }

        @Override
        protected Void doInBackground(final Video... params) {
            // Deletes by id only, so the row whose id matches goes, whatever the Video's other
            // fields hold.
            dao.delete(params[0].getId());
            return null;
        }
    }

    private static class deleteAllEventAsyncTask extends AsyncTask<Void, Void, Void> {
        private VideoDao dao;
        private int event;

        deleteAllEventAsyncTask(VideoDao adao, int event) {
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
