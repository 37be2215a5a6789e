/*
 * Stand-in for the cn.lightsky.infiniteindicator carousel (a widget, not served on Maven
 * Central): the settings InfiniteIndicator.init takes, made with IndicatorConfiguration.Builder
 * as DetailFragment does (auto-scroll, pause while touched, where the page dots sit, the image
 * loader and the page-click listener).
 */
package cn.lightsky.infiniteindicator;

public class IndicatorConfiguration {

    /** Where the row of page dots sits over the pictures. */
    public enum IndicatorPosition {
        Center_Bottom
    }

    private final boolean autoScroll;
    private final boolean stopWhileTouch;
    private final IndicatorPosition position;
    private final ImageLoader imageLoader;
    private final OnPageClickListener onPageClickListener;

    private IndicatorConfiguration(Builder b) {
        autoScroll = b.autoScroll;
        stopWhileTouch = b.stopWhileTouch;
        position = b.position;
        imageLoader = b.imageLoader;
        onPageClickListener = b.onPageClickListener;
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    public boolean isStopWhileTouch() {
        return stopWhileTouch;
    }

    public IndicatorPosition getPosition() {
        return position;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public OnPageClickListener getOnPageClickListener() {
        return onPageClickListener;
    }

    public static class Builder {
        private boolean autoScroll;
        private boolean stopWhileTouch;
        private IndicatorPosition position = IndicatorPosition.Center_Bottom;
        private ImageLoader imageLoader;
        private OnPageClickListener onPageClickListener;

        public Builder() {
        }

        /** Pages turn by themselves while the carousel is started. */
        public Builder isAutoScroll(boolean autoScroll) {
            this.autoScroll = autoScroll;
            return this;
        }

        /** Automatic turning pauses while a finger is on the carousel. */
        public Builder isStopWhileTouch(boolean stopWhileTouch) {
            this.stopWhileTouch = stopWhileTouch;
            return this;
        }

        public Builder position(IndicatorPosition position) {
            if (position != null) {
                this.position = position;
            }
            return this;
        }

        public Builder imageLoader(ImageLoader imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        public Builder onPageClickListener(OnPageClickListener listener) {
            this.onPageClickListener = listener;
            return this;
        }

        public IndicatorConfiguration build() {
            return new IndicatorConfiguration(this);
        }
    }
}
