/*
 * Builds the view entity for a column list screen from a Category passed in the intent under
 * KEY_CATEGORY. With no category, it calls finish() and returns null instead of an entity.
 */
package com.iflytek.ui.act;

import com.iflytek.http.protocol.querycategorylist.Category;
import com.iflytek.ui.BasePH20Activity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.ui.viewentity.ColumnListEntity;

public class ColumnListActivity extends BasePH20Activity {

    public static final String KEY_CATEGORY = "key_category";

    @Override
    protected BaseViewEntity initViewEntity() {
        ColumnListEntity entity = null;
        Category category = (Category) getIntent().getSerializableExtra(
                KEY_CATEGORY);
        if (category == null) {
            finish();
        } else {
            entity = new ColumnListEntity(this, MyApplication.getInstance(),
                    this, category, null);
        }
        return entity;
    }
}
