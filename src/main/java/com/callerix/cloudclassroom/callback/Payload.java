/*
 * Holds nested value holders, implicitly public and static, that wrap a single value, a position
 * and count, a course with its SCORM data, or an index, so the type itself tells a receiver what
 * it carries.
 */
package com.callerix.cloudclassroom.callback;

import com.callerix.cloudclassroom.bean.CourseBean;
import com.callerix.cloudclassroom.bean.ScormBean;
import com.callerix.cloudclassroom.download.DownloadInfo;

import java.util.List;

public interface Payload {

    /**
     * Carries no fields; only the type itself has meaning, as with EmptyEvent.
     */
    class EmptyMarker {

    }

    /**
     * The constructor is package-private, so only these nested subclasses and code in this package
     * can build a box directly; value stays public and mutable.
     */
    class ValueBox<T> {
        public T value;

        ValueBox(T value) {
            this.value = value;
        }
    }

    class BooleanBox extends ValueBox<Boolean> {
        public BooleanBox(boolean value) {
            super(value);
        }
    }

    class Progress {
        public Progress(int position, int count) {
            this.position = position;
            this.count = count;
        }

        /**
         * enabled is false unless this constructor sets it.
         */
        public Progress(int position, int count, boolean enabled) {
            this(position, count);
            this.enabled = enabled;
        }

        public int position;
        public int count;
        public boolean enabled;
    }

    class IntegerBox extends ValueBox<Integer> {
        public IntegerBox(Integer value) {
            super(value);
        }
    }

    class LongBox extends ValueBox<Long> {
        public LongBox(Long value) {
            super(value);
        }
    }

    class CourseListBox extends ValueBox<List<CourseBean>> {
        public CourseListBox(List<CourseBean> value) {
            super(value);
        }
    }

    class EmptyEvent {

    }

    class CourseScorm {
        public ScormBean scorm;
        public CourseBean course;

        public CourseScorm(CourseBean course, ScormBean scorm) {
            this.course = course;
            this.scorm = scorm;
        }
    }

    /**
     * Has no constructor, so both fields are null until assigned.
     */
    class CourseProgress {
        public CourseScorm course;
        public Progress progress;
    }

    class IndexBox {
        public int index;

        public IndexBox(int index) {
            this.index = index;
        }
    }

    class DownloadInfoBox extends ValueBox<DownloadInfo> {

        public DownloadInfoBox(DownloadInfo value) {
            super(value);
        }
    }
}
