/*
 * Keeps a registry that lets a parent fragment start activities for its child fragments and send
 * each result back. register stores the child's own request code, id and tag under a new slot
 * number, and the parent uses that slot as the actual request code. dispatch looks the slot up
 * when the result arrives, finds the child through the parent's child FragmentManager and calls
 * its onActivityResult with the original code. The registry is saved to and restored from the
 * parent's instance state as a parcelable SparseArray.
 */
package com.ralroza.tvhome.base.second;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

public class ChildFragmentEvent {
    private SparseArray<ChildFragmentItem> childFragments;
    private final Fragment parentFragment;

    public ChildFragmentEvent(Fragment fragment, Bundle savedInstanceState) {
        parentFragment = fragment;
        if (savedInstanceState != null) {
            childFragments = savedInstanceState.getSparseParcelableArray("childFragments");
        } else {
            childFragments = new SparseArray<>();
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putSparseParcelableArray("childFragments", childFragments);
    }


    public int register(int requestCode, Fragment fragment) {
        // Slots are the size plus one, so they start at 1; with two entries stored, the next slot
        // is 3. Nothing here removes entries, so the numbers keep climbing.
        int pos = childFragments.size() + 1;
        ChildFragmentItem childFragmentItem = new ChildFragmentItem(requestCode, fragment.getId(), fragment.getTag());
        childFragments.put(pos, childFragmentItem);
        return pos;
    }

    public void dispatch(int requestCode, int resultCode, Intent data) {
        // The requestCode received here is the slot number returned by register, not the child's
        // code.
        ChildFragmentItem childFragmentItem = childFragments.get(requestCode);
        if (childFragmentItem == null) {
            return;
        }
        Fragment fragment = null;
        // The tag is used first, as siblings may share a container id and a fragment added by tag
        // only has id 0; the id is tried only when no tag was stored.
        if (childFragmentItem.getTag() != null) {
            fragment = parentFragment.getChildFragmentManager().findFragmentByTag(childFragmentItem.getTag());
        } else if (childFragmentItem.getId() != null) {
            fragment = parentFragment.getChildFragmentManager().findFragmentById(childFragmentItem.getId());
        }
        if (fragment != null) {
            // The child gets its own code back: a child that asked with 7 under slot 2 receives 7.
            fragment.onActivityResult(childFragmentItem.getRequestCode(), resultCode, data);
        }
    }

    public interface IStartActivityBehavior {
        void startActivityForResult(Intent intent, int requestCode, Fragment fragment);
    }

    private static class ChildFragmentItem implements Parcelable {

        int requestCode;
        /**
         * Boxed so it can pass through writeValue and readValue; register always supplies an int.
         */
        Integer id;
        String tag;

        public ChildFragmentItem(int requestCode, int id, String tag) {
            this.requestCode = requestCode;
            this.id = id;
            this.tag = tag;

        }

        public int getRequestCode() {
            return requestCode;
        }

        public Integer getId() {
            return id;
        }


        public String getTag() {
            return tag;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.requestCode);
            // The write order must match the Parcel constructor: int, then the boxed value, then
            // the string.
            dest.writeValue(this.id);
            dest.writeString(this.tag);
        }

        private ChildFragmentItem(Parcel in) {
            this.requestCode = in.readInt();
            this.id = (Integer) in.readValue(Integer.class.getClassLoader());
            this.tag = in.readString();
        }

        public static final Parcelable.Creator<ChildFragmentItem> CREATOR = new Parcelable.Creator<ChildFragmentItem>() {
            @Override
            public ChildFragmentItem createFromParcel(Parcel source) {
                return new ChildFragmentItem(source);
            }

            @Override
            public ChildFragmentItem[] newArray(int size) {
                return new ChildFragmentItem[size];
            }
        };
    }
}
