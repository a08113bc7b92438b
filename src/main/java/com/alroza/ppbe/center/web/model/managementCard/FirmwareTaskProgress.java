/*
 * Holds the progress of a firmware task as a mutable bean: a finished flag and a percentage. A new
 * instance starts at false and zero, and the setters overwrite either value independently.
 */
package com.alroza.ppbe.center.web.model.managementCard;

public class FirmwareTaskProgress {
    private boolean finished = false;
    /**
     * No range check is applied, so setProgressPercent stores any double as given.
     */
    private double progressPercent = 0;

    public FirmwareTaskProgress() { }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public double getProgressPercent() {
        return progressPercent;
    }

    public void setProgressPercent(double progressPercent) {
        this.progressPercent = progressPercent;
    }
}
