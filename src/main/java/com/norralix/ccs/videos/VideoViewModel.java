/*
 * Exposes video data to the UI by passing each call straight to a VideoRepository created with the
 * application. Event-scoped videos go through a filter LiveData. Callers first call setVideoFilter
 * with an event id, and getAllEvent then emits the repository's list for that event, querying
 * again whenever the event changes.
 */
package com.norralix.ccs.videos;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VideoViewModel extends AndroidViewModel {
    private VideoRepository mRepository;

    private LiveData<List<Video>> allVideos;
    private MutableLiveData<VideoFilter> allVideosFilter;

    public VideoViewModel(Application application) {
        super(application);
        mRepository = new VideoRepository(application);
        allVideosFilter = new MutableLiveData<>();
        // switchMap only runs the query once allVideosFilter has a value, so getAllEvent emits
        // nothing until setVideoFilter is called. Each new filter swaps in the repository's
        // LiveData for that event.
        allVideos = Transformations.switchMap(allVideosFilter,
                input -> mRepository.getAllEvent(input.event));
    }

    public LiveData<List<Video>> getAll() { return mRepository.getAll(); }
    public void deleteAll() {mRepository.deleteAll();}
    public void insert(Video video) { mRepository.insert(video); }
    public void insertAll(ArrayList<Video> videos) { mRepository.insertAll(videos); }
    public void update(Video video) { mRepository.update(video); }
    public void delete(Video video) { mRepository.delete(video); }
    public Video get(int id) throws Exception { return mRepository.get(id); }
    public void deleteAllEvent(int event) {mRepository.deleteAllEvent(event);}
    public LiveData<List<Video>> getAllEvent() {return allVideos;}

    public void setVideoFilter(int event){
        VideoFilter update = new VideoFilter(event);
        // skip if the filter isn't changed
        if (Objects.equals(allVideosFilter.getValue(), update)) {
            return;
        }
        // otherwise update the filter
        allVideosFilter.setValue(update);
    }

    // A data class to represent filter values of VideoViewModel
    static class VideoFilter {
        /**
         * Equality and hashCode use only this id, so two filters for event 5 are equal and calling
         * setVideoFilter(5) twice queries only once.
         */
        final int event;

        VideoFilter(int event) {
            this.event = event;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof VideoFilter && ((VideoFilter) o).event == event;
        }

        @Override
        public int hashCode() {
            return event;
        }
    }
}
