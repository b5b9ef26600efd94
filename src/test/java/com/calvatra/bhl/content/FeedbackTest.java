/*
 * Exercises the message board. A signed-in user's empty submit is refused with a toast and sends
 * no request; a typed message is then posted, and the screen closes with a thank-you toast. The
 * phone tip is awaited first, so the board's initial request has settled before any tap.
 */
package com.calvatra.bhl.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvatra.bhl.R;
import com.calvatra.bhl.activity.nat.common.MessageBoardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackTest extends ContentSteps {

    /** An empty message is refused on the device; a message reaches the message board. */
    @Test
    public void messageIsLeftOnTheBoardAndAnEmptyOneIsRefused() throws Exception {
        signIn(MOBILE, PASSWORD);
        MessageBoardActivity board = Robolectric.buildActivity(MessageBoardActivity.class,
                new Intent(app(), MessageBoardActivity.class)).setup().get();
        idleUntil(() -> "400-000-0000".equals(text(board, R.id.setting_list_item_phone_tip)));

        click(board.findViewById(R.id.message_board_submit_tv));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.requestCount("submit_message_board"));

        ((EditText) board.findViewById(R.id.message_board_et)).setText("理赔进度 希望能推送提醒");
        // The counter shows the typed length out of 500: the text is 12 characters, counting its
        // space.
        assertEquals("12/500", text(board, R.id.edit_text_sum_tv));
        sleep(1100); // the button takes one tap a second
        click(board.findViewById(R.id.message_board_submit_tv));
        idleUntil(() -> !server.feedback().isEmpty());
        JSONObject left = JSON.parseObject(server.feedback().get(0));
        // The stored content lacks the space that was typed, so whitespace is dropped before the
        // message is recorded.
        assertEquals("理赔进度希望能推送提醒", left.getString("content"));
        assertEquals(MOBILE, left.getString("mobile"));
        idleUntil(board::isFinishing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("感谢您的建议"));
    }
}
