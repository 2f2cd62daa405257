/*
 * When the user saves, reads the option window's radio buttons and checkbox and writes one text
 * value per option row into the options table through DbUtils.updateWhere. The rows are ViewState,
 * ImageFit, ViewMovement, DisplayAlwaysOn and ScreenFit. It then closes the database, returns
 * RESULT_OK with the window's own intent, and finishes the window. An exception thrown during the
 * writes skips the writes after it, but the database is still closed and the window still
 * finishes.
 */
package com.DrameZa.Activitys.Image;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.DrameZa.AppPaths;
import com.DrameZa.database.DbSchema;
import com.DrameZa.database.DbUtils;
import com.JGViewer.R;

/**
 * Settings window's behavioral handler. Reacts to user updating the settings.
 */
final class ImageOptionSaveListener implements View.OnClickListener {
    /** A reference to the owning <code>ImageOption</code> instance. */
    final ImageOption option;

    /**
     * Creates a new instance of the behavioral handler.
     *
     * @param caller A reference to the owning <code>ImageOption</code> instance.
     */
    ImageOptionSaveListener(ImageOption caller) {
        option = caller;
    }

    @Override
    public final void onClick(View v) {
        RadioButton landScape = (RadioButton) option
                .findViewById(R.id.LandScape);

        RadioButton widthFit = (RadioButton) option.findViewById(R.id.WidthFit);
        RadioButton heightFit = (RadioButton) option
                .findViewById(R.id.HeightFit);
        RadioButton seeAll = (RadioButton) option.findViewById(R.id.SeeAll);

        RadioButton leftToRight = (RadioButton) option
                .findViewById(R.id.LeftToRight);
        RadioButton rightToLeft = (RadioButton) option
                .findViewById(R.id.RightToLeft);

        CheckBox keepScreenOn = (CheckBox) option
                .findViewById(R.id.DisplayAlwaysOn);
        RadioButton radioScreenFit_swype = (RadioButton) option
                .findViewById(R.id.ImageOption_Screen_Fit_SwypeType_RadioButton);
        RadioButton radioScreenFit_touch = (RadioButton) option
                .findViewById(R.id.ImageOption_Screen_Fit_TouchType_RadioButton);

        // The database is opened read-write on each click and closed in the finally block, so no
        // handle outlives the click.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppPaths.DB_PATH,
                null, SQLiteDatabase.OPEN_READWRITE);

        try {
            String whereClause = null;
            // For example, this yields "where OptionName in ('ViewState') ", which limits the
            // update to that single option row.
            whereClause = String.format("where %s in ('%s') ", "OptionName", "ViewState");

            if (landScape.isChecked()) {
                DbUtils.updateWhere(db, DbSchema.tableNames[2], "OptionValue", "LandScape", whereClause);
            } else {
                DbUtils.updateWhere(db, DbSchema.tableNames[2], "OptionValue", "Portrait", whereClause);
            }

            whereClause = String.format("where %s in ('%s') ", "OptionName", "ImageFit");

            // When none of the width, height or see-all buttons is checked, the final else stores
            // widthHalfFit.
            if (widthFit.isChecked()) {
                DbUtils.updateWhere(db, DbSchema.tableNames[2], "OptionValue", "widthFit", whereClause);
            } else if (heightFit.isChecked()) {
                DbUtils.updateWhere(db, DbSchema.tableNames[2], "OptionValue", "heightFit", whereClause);
            } else if (seeAll.isChecked()) {
                DbUtils.updateWhere(db, DbSchema.tableNames[2], "OptionValue", "SeeAll", whereClause);
            } else
                DbUtils.updateWhere(db, DbSchema.tableNames[2], "OptionValue", "widthHalfFit", whereClause);

            whereClause = String.format("where %s in ('%s') ", "OptionName", "ViewMovement");

            // With neither direction button checked, no update runs and the stored ViewMovement
            // value stays as it was. Left-to-right is stored as "true".
            if (leftToRight.isChecked()) {
                DbUtils.updateWhere(db, DbSchema.tableNames[2], "OptionValue", "true", whereClause);
            } else if (rightToLeft.isChecked()) {
                DbUtils.updateWhere(db, DbSchema.tableNames[2], "OptionValue", "false", whereClause);
            }

            whereClause = String.format("where %s in ('%s') ", "OptionName", "DisplayAlwaysOn");
            if (keepScreenOn.isChecked()) {
                DbUtils.updateWhere(db, DbSchema.tableNames[2], "OptionValue", "true", whereClause);
            } else
                DbUtils.updateWhere(db, DbSchema.tableNames[2], "OptionValue", "false", whereClause);
            whereClause = String.format("where %s in ('%s') ", "OptionName", "ScreenFit");

            // When neither the swipe nor the touch button is checked, the value "both" is stored.
            if (radioScreenFit_swype.isChecked()) {
                DbUtils.updateWhere(db, DbSchema.tableNames[2], "OptionValue", "swype", whereClause);
            } else if (radioScreenFit_touch.isChecked()) {
                DbUtils.updateWhere(db, DbSchema.tableNames[2], "OptionValue", "touch", whereClause);
            } else {
                DbUtils.updateWhere(db, DbSchema.tableNames[2], "OptionValue", "both", whereClause);
            }
        } catch (Exception ex) {
        } finally {
            db.close();
        }

        Intent intent = option.getIntent();

        option.setResult(Activity.RESULT_OK, intent);
        // This also finishes any activity this window started with request code 2, before the
        // window itself finishes.
        option.finishActivity(2);
        option.finish();
    }
}
