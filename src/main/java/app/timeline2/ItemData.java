/*
 * Mutable data for one timeline row: position index, label, start and end times, an upper bound
 * maxValue, a thumbnail Bitmap and an expanded flag. The presenter reads every field when it binds
 * a row. Three constructors cover a label alone, a full copy of another item, and all fields
 * except expanded and maxValue, which keep their defaults.
 */
package app.timeline2;

import android.graphics.Bitmap;

public class ItemData {
        private int index = 0;
        private String label;
        private float startTime = 0f;
        private float endTime = 0F;
        private Bitmap thumbnail;

        private boolean expanded = false;

        public float getMaxValue() {
            return maxValue;
        }

        public float getStartTime() {
            return startTime;
        }

        public float getEndTime() {
            return this.endTime;
        }

        /**
         * Declared after its getter, but field initializers run before any constructor body, so
         * every constructor starts from 100.
         */
        private float maxValue = 100f;

        public ItemData(String label) {
            this.label = label;
        }

        public void setThumbnail(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
        }

        public Bitmap getThumbnail() {
            return thumbnail;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }

        public boolean isExpanded() {
            return expanded;
        }

        public String getLabel() {
            return label;
        }

        public void setEndTime(float endTime) {
            this.endTime = endTime;
        }

        public void setMaxValue(float maxValue) {
            this.maxValue = maxValue;
        }

        public void setStartTime(float startTime) {
            this.startTime = startTime;
        }

        /**
         * Copies each field through the getters; the Bitmap reference is shared, not duplicated,
         * so both items point at the same bitmap.
         */
        public ItemData(ItemData controllerData) {
            this.index = controllerData.getIndex();
            this.startTime = controllerData.getStartTime();
            this.endTime = controllerData.getEndTime();
            this.thumbnail = controllerData.getThumbnail();
            this.label = controllerData.getLabel();
            this.expanded = controllerData.isExpanded();
            this.maxValue = controllerData.getMaxValue();
        }

        /**
         * expanded stays false and maxValue stays 100 with this constructor.
         */
        public ItemData(int index, String label, float startTime, float endTime, Bitmap thumbnail) {
            this.index = index;
            this.label = label;
            this.startTime = startTime;
            this.endTime = endTime;
            this.thumbnail = thumbnail;
        }
    }
