/*
 * Passes tag operations from UI code to one VideoTagRepository and keeps an event filter that
 * drives the per-event list. setVideoFilter stores a VideoTagFilter in a MutableLiveData, and
 * switchMap points the LiveData from getAllEvent at the repository's list for that event each time
 * the filter changes. Until setVideoFilter is first called, getAllEvent emits nothing.
 */
package com.norralix.ccs.videos.tags;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class VideoTagViewModel extends AndroidViewModel {

    private VideoTagRepository mRepository;
    private LiveData<List<VideoTag>> allVideoTags;
    private MutableLiveData<VideoTagFilter> allVideoTagsFilter;

    public VideoTagViewModel(Application application) {
        super(application);
        mRepository = new VideoTagRepository(application);
        allVideoTagsFilter = new MutableLiveData<>();
        // switchMap stops observing the previous event's list and observes the new one, so
        // observers see only the current event's tags.
        allVideoTags = Transformations.switchMap(allVideoTagsFilter, videoTagFilter -> mRepository.getAllEvent(videoTagFilter.event));
    }

    public LiveData<List<VideoTag>> getAll() {
        return mRepository.getAll();
    }

    public void deleteAll() {
        mRepository.deleteAll();
    }

    public void insert(VideoTag videoTag) {
        mRepository.insert(videoTag);
    }

    public void insertAll(ArrayList<VideoTag> videoTags) {
        mRepository.insertAll(videoTags);
    }

    public void update(VideoTag videoTag) {
        mRepository.update(videoTag);
    }

    public void delete(VideoTag videoTag) {
        mRepository.delete(videoTag);
    }

    public VideoTag get(int id) throws Exception {
        return mRepository.get(id);
    }

    public void deleteAllEvent(int event) {
        mRepository.deleteAllEvent(event);
    }

    public LiveData<List<VideoTag>> getAllEvent() {
        return allVideoTags;
    }

    public void setVideoFilter(int event) {
        VideoTagFilter filter = new VideoTagFilter(event);
        // An equal filter is skipped, so calling setVideoFilter(3) twice keeps the existing query
        // instead of building a new one. setValue has to run on the main thread.
        if (Objects.equals(allVideoTagsFilter.getValue(), filter)) {
            return;
        }
        allVideoTagsFilter.setValue(filter);
    }

    static class VideoTagFilter {
        final int event;

        VideoTagFilter(final int event) {
            this.event = event;
        }

        @Override
        public boolean equals(Object o) {
            // Equality and hashCode depend only on event, so two filters for the same event
            // compare equal.
            return o instanceof VideoTagFilter && ((VideoTagFilter) o).event == event;
        }

        @Override
        public int hashCode() {
            return event;
        }
    }
}
