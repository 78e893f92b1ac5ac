/*
 * Sets the buffering dialog's message to "Buffering... " followed by the value formatted with the
 * activity's percentFormat and a percent sign.
 */
package com.cyvotia.app347622.activity;

final class VideoBufferingRunnable implements Runnable {
    private VideoBufferListener task;
    private float value;

    VideoBufferingRunnable(final VideoBufferListener task, final float value) {
        this.task = task;
        this.value = value;
    }

    @Override
    public void run() {
        task.owner.dialog.setMessage("Buffering... " + task.owner.activity.percentFormat.format(value) + "%");
    }
}
