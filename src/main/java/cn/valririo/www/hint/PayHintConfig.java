/*
 * Immutable settings for one pay hint, created only through Builder. Each builder setter stores
 * one value and returns the builder for chaining, and build copies the current values into a new
 * config. PayHintManager reads the amount and showDialog, and ignores a config built without an
 * amount.
 */
package cn.valririo.www.hint;

/**
 * What a pay hint shows: the amount saved, in which channel and scene, and whether as a dialog.
 */
public class PayHintConfig {
    private final String channel;
    private final String scene;
    private final String amount;
    /**
     * Arbitrary caller data; this class only carries it and never inspects it.
     */
    private final Object applyData;
    /**
     * Defaults to false, which makes PayHintManager show a toast instead of a dialog.
     */
    private final boolean showDialog;

    /**
     * The constructor is private, so build is the only way to create a config; changing the
     * builder afterwards does not affect configs already built.
     */
    private PayHintConfig(Builder builder) {
        channel = builder.channel;
        scene = builder.scene;
        amount = builder.amount;
        applyData = builder.applyData;
        showDialog = builder.showDialog;
    }

    public String getChannel() {
        return channel;
    }

    public String getScene() {
        return scene;
    }

    public String getAmount() {
        return amount;
    }

    public Object getApplyData() {
        return applyData;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public static class Builder {
        private String channel;
        private String scene;
        private String amount;
        private Object applyData;
        private boolean showDialog;

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setScene(String scene) {
            this.scene = scene;
            return this;
        }

        public Builder setAmount(String amount) {
            this.amount = amount;
            return this;
        }

        public Builder setApplyData(Object applyData) {
            this.applyData = applyData;
            return this;
        }

        public Builder setShowDialog(boolean showDialog) {
            this.showDialog = showDialog;
            return this;
        }

        /**
         * Each call makes a new config from the builder's current values, so one builder can
         * produce several configs.
         */
        public PayHintConfig build() {
            return new PayHintConfig(this);
        }
    }
}
