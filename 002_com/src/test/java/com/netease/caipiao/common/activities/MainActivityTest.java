package com.netease.caipiao.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.sydator.happybuy.AppTestCase;
import com.sydator.happybuy.Screens;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {

    @Test
    public void forwardsAPushLinkToTheAppsMainScreen() {
        Uri link = Uri.parse("nteshappybuy://hyg_hall");
        MainActivity trampoline = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
        Intent next = Screens.next();
        assertEquals(com.sydator.happybuy.activities.MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getData());
        assertTrue(trampoline.isFinishing());
    }
}
