/*
 * Binds the device control screen's lamps, command buttons and readout texts to its views, and
 * later clears them. bind returns an InnerUnbinder. Its constructor looks up each view in source
 * by resource id and assigns it to the matching package-private field of the activity. unbind
 * nulls those same fields and drops the target, so a second unbind throws IllegalStateException.
 */
package com.gizwits.openSource.ControlModule;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.shsany.huguang.R;

/**
 * T is bounded by the control activity, so a subclass of it can be bound with the same field
 * assignments.
 */
public class GosDeviceControlActivity$$ViewBinder<T extends GosDeviceControlActivity> implements ViewBinder<T> {
    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        // Every lookup happens in the constructor, so the returned Unbinder already holds a fully
        // bound target.
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends GosDeviceControlActivity> implements Unbinder {
        protected T target;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;

            // A required lookup throws if the layout lacks the id or the view has another type;
            // the quoted field description is used only in that error message.
            target.imgRun = finder.findRequiredViewAsType(source, R.id.img_run, "field 'imgRun'", ImageView.class);
            target.imgOver = finder.findRequiredViewAsType(source, R.id.img_over, "field 'imgOver'", ImageView.class);
            target.imgTrip = finder.findRequiredViewAsType(source, R.id.img_trip, "field 'imgTrip'", ImageView.class);
            target.layoutButTestSelf = finder.findRequiredViewAsType(source, R.id.layoutBut_testSelf, "field 'layoutButTestSelf'", LinearLayout.class);
            target.layoutButClear = finder.findRequiredViewAsType(source, R.id.layoutBut_clear, "field 'layoutButClear'", LinearLayout.class);
            target.txtIValue = finder.findRequiredViewAsType(source, R.id.txt_I_value, "field 'txtIValue'", TextView.class);
            target.txtTempValue = finder.findRequiredViewAsType(source, R.id.txt_Temp_value, "field 'txtTempValue'", TextView.class);
            target.txtKwhValue = finder.findRequiredViewAsType(source, R.id.txt_Kwh_value, "field 'txtKwhValue'", TextView.class);
            target.txtUValue = finder.findRequiredViewAsType(source, R.id.txt_U_value, "field 'txtUValue'", TextView.class);
            target.txtPValue = finder.findRequiredViewAsType(source, R.id.txt_P_value, "field 'txtPValue'", TextView.class);
            target.layoutButReset = finder.findRequiredViewAsType(source, R.id.layoutBut_reset, "field 'layoutButReset'", LinearLayout.class);
            target.layoutButTrip = finder.findRequiredViewAsType(source, R.id.layoutBut_trip, "field 'layoutButTrip'", LinearLayout.class);
            target.layoutButOn = finder.findRequiredViewAsType(source, R.id.layoutBut_on, "field 'layoutButOn'", LinearLayout.class);
            target.txtDzOverLoad = finder.findRequiredViewAsType(source, R.id.txt_Dz_over_load, "field 'txtDzOverLoad'", TextView.class);
        }

        @Override
        public void unbind() {
            T target = this.target;
            // target doubles as the bound flag: it is non-null only between construction and the
            // first unbind.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");

            // These are the same fourteen fields the constructor sets, so any field added there
            // needs a matching line here.
            target.imgRun = null;
            target.imgOver = null;
            target.imgTrip = null;
            target.layoutButTestSelf = null;
            target.layoutButClear = null;
            target.txtIValue = null;
            target.txtTempValue = null;
            target.txtKwhValue = null;
            target.txtUValue = null;
            target.txtPValue = null;
            target.layoutButReset = null;
            target.layoutButTrip = null;
            target.layoutButOn = null;
            target.txtDzOverLoad = null;

            this.target = null;
        }
    }
}
