/*
 * Plain mutable holder for a block of text and how it is laid out: the text, its colour and
 * alignment as strings, a size, and left padding, top padding and width, each kept both as a
 * percent float and as an int. Every field is private and reached only through a matching getter
 * and setter that store the value as given, with no parsing, range check or conversion.
 */
package com.miterex.zjc.utdts.bean;

public class WaterMarkBean {
        private String textAlignment;
        /**
         * Stored apart from paddingLeft, so setting one never changes the other and nothing keeps
         * the two in step.
         */
        private float paddingLeftPercent;
        private float textWidthPercent;
        private float paddingTopPercent;
        /**
         * Unset numeric fields read as 0 and unset strings as null, since the class has no
         * constructor that sets defaults.
         */
        private float textSize;
        private int textWidth;
        /**
         * Colour stays a raw string here, so whatever reads it must parse the format itself.
         */
        private String textColor;
        private int paddingLeft;
        private int paddingTop;
        private String text;

        public String getTextAlignment() {
            return textAlignment;
        }

        public void setTextAlignment(String textAlignment) {
            this.textAlignment = textAlignment;
        }

        public float getPaddingLeftPercent() {
            return paddingLeftPercent;
        }

        public void setPaddingLeftPercent(float paddingLeftPercent) {
            this.paddingLeftPercent = paddingLeftPercent;
        }

        public float getTextWidthPercent() {
            return textWidthPercent;
        }

        public void setTextWidthPercent(float textWidthPercent) {
            this.textWidthPercent = textWidthPercent;
        }

        public float getPaddingTopPercent() {
            return paddingTopPercent;
        }

        public void setPaddingTopPercent(float paddingTopPercent) {
            this.paddingTopPercent = paddingTopPercent;
        }

        public float getTextSize() {
            return textSize;
        }

        public void setTextSize(float textSize) {
            this.textSize = textSize;
        }

        public int getTextWidth() {
            return textWidth;
        }

        public void setTextWidth(int textWidth) {
            this.textWidth = textWidth;
        }

        public String getTextColor() {
            return textColor;
        }

        public void setTextColor(String textColor) {
            this.textColor = textColor;
        }

        public int getPaddingLeft() {
            return paddingLeft;
        }

        public void setPaddingLeft(int paddingLeft) {
            this.paddingLeft = paddingLeft;
        }

        public int getPaddingTop() {
            return paddingTop;
        }

        public void setPaddingTop(int paddingTop) {
            this.paddingTop = paddingTop;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

}
