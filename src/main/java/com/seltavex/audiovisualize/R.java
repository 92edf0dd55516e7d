package com.seltavex.audiovisualize;

public final class R {

    public static final class attr {
        public static final int visualize_color = 2130903406;
        public static final int visualize_count = 2130903407;
        public static final int visualize_item_margin = 2130903408;
        public static final int visualize_orientation = 2130903409;
        public static final int visualize_ratio = 2130903410;

        private attr() {
        }
    }

    public static final class id {
        public static final int horizontal_line_bottom = 2131230938;
        public static final int horizontal_line_top = 2131230939;

        private id() {
        }
    }

    public static final class styleable {
        public static final int AudioVisualizeView_visualize_color = 0;
        public static final int AudioVisualizeView_visualize_count = 1;
        public static final int AudioVisualizeView_visualize_item_margin = 2;
        public static final int AudioVisualizeView_visualize_orientation = 3;
        public static final int AudioVisualizeView_visualize_ratio = 4;
        public static final int[] AudioVisualizeView = {2130903406, 2130903407, 2130903408, 2130903409, 2130903410};

        private styleable() {
        }
    }

    private R() {
    }
}
