/*
 * Builds a title bar in code and checks, through the child views found by fixed ids, what its
 * setters leave behind: an empty title keeps the earlier one, a back listener shows the back view,
 * and hiding the divider makes it GONE.
 */
package com.elsazo.mxbase.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.elsazo.mxbase.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.elsazo.luckycup.host.HostRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(HostRunner.class)
@Config(application = Application.class)
public class MxActionBarTest {

    /** The title bar finds its children by the numeric ids in ResourceIds, pinned in public.xml. */
    @Test
    public void titleBarChildrenAreFoundByTheirPinnedIds() {
        // A null attribute set builds the bar with no XML attributes, so every state checked below
        // comes from the setters.
        MxActionBar bar = new MxActionBar(RuntimeEnvironment.getApplication(), null);
        bar.setTitle("标题");
        // An empty string does not replace the title: the assertion below still expects the first
        // text.
        bar.setTitle("");
        assertEquals("标题", ((TextView) bar.findViewById(ResourceIds.page_title)).getText().toString());
        bar.setPageBack(v -> { });
        assertEquals(View.VISIBLE, bar.findViewById(ResourceIds.page_back).getVisibility());
        bar.setDividerVisible(false);
        assertEquals(View.GONE, bar.findViewById(ResourceIds.page_title_divider).getVisibility());
    }
}
