package com.braderix.smsexport.bundle;

import android.view.View;

import com.braderix.smsexport.bundle.util.OnValueChangedListener;

/**
 * A CronDetail is responsible for supplying the view, reading the cron
 * expression from user GUI interaction, setting a prefilled cron
 * expression and detecting when the value has changed by user interaction.
 */
public interface CronDetails {

    /**
     * A {@link CronDetails} implementation should attach an event listener
     * which listens to user interaction  and propagates a new cron expression
     * as soon as the expression has changed.
     *
     * @param onValueChangedListener the listener to propagate new expressions to
     */
    void setOnValueChangedListener(OnValueChangedListener<String> onValueChangedListener);

    /**
     * @return the view of the CronDetails.
     */
    View getView();


    /**
     * A {@link CronDetails} implementation should set the cron expression on the view.
     *
     * @param cronExpression the cron expression to fill the user view with
     */
    void setCronExpression(String cronExpression);

    /**
     * A {@link CronDetails} implementation should be able to return an active cron expression as soon as invoked.
     *
     * @return the user set cron expression
     */
    String getCronExpression();

}
