/*
 * Pins the model classes to exact values. It covers how ResourceModel is built from a server
 * record, a favourite row and a download task, and how it compares for equality. Server status
 * replies must map to enums, falling back to an error or failure value when the status is missing
 * or unknown. It also checks splash info parsed by Gson and UserInfo's birthday and login rules.
 * The JSON here is single-quoted with bare keys, which Gson's fromJson accepts because it reads
 * leniently.
 */
package com.milalix.tinyapp.models;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.milalix.tinyapp.daos.models.DownloadTask;
import com.milalix.tinyapp.daos.models.ResourceLike;
import com.milalix.tinyapp.models.inner.ResourceModel;
import com.milalix.tinyapp.models.web.FindPassMsgResponse;
import com.milalix.tinyapp.models.web.RegistMsgResponse;
import com.milalix.tinyapp.models.web.ResourceWebType;
import com.milalix.tinyapp.models.web.UpdatePassResponse;
import com.milalix.tinyapp.models.web.UserRegistResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    private final Gson gson = new Gson();

    @Test
    public void resourceModelsConvertAsTheirCommentsSay() {
        // Keys must match ResourceWebType's field names exactly, or Gson leaves that field null.
        ResourceModel web = ResourceModel.fromWebType(gson.fromJson("{resourceID:'9', resourceName:'name', playAddress:'play',"
                + " resourceDesc:'desc', downLoadCount:'5', resourceSize:'1M', type:'mp4', resourceIcon:'3'}", ResourceWebType.class));
        // The server's downLoadCount "5" lands in hotRate while downloadCount stays null, and
        // resourceSize becomes fileSize.
        assertEquals(asList("9", "name", "play", "desc", "5", null, "1M", "mp4"), asList(web.getResId(), web.getTitle(),
                web.getPlayUrl(), web.getDesc(), web.getHotRate(), web.getDownloadCount(), web.getFileSize(), web.getType()));
        // The download URL is built from the resource id; only its ending is pinned, so the server
        // prefix can change.
        assertTrue(web.getDownloadUrl().endsWith("downloadResource?resourceID=9"));
        // The icon id "3" is turned into a thumb URL ending in iconID=3.
        assertTrue(web.getThumb().endsWith("getCourseIcon?iconID=3"));

        // The model's thumb and download URL become the row's thumb and url.
        ResourceLike like = ResourceModel.toResourceLike(web);
        assertEquals(asList("9", "name", web.getThumb(), web.getDownloadUrl(), "1M", "mp4"), asList(like.getResourceId(),
                like.getName(), like.getThumb(), like.getUrl(), like.getSize(), like.getType()));
        ResourceModel fav = ResourceModel.fromResourceLike(like);
        // The row's single url serves as both download URL and play URL.
        assertEquals(asList("9", "name", web.getThumb(), web.getDownloadUrl(), web.getDownloadUrl(), "mp4"), asList(fav.getResId(),
                fav.getTitle(), fav.getThumb(), fav.getDownloadUrl(), fav.getPlayUrl(), fav.getType()));

        // The saved path becomes the play URL, the task's url the download URL, and an empty type
        // becomes "mp3".
        ResourceModel local = ResourceModel.fromDownloadTask(new DownloadTask(1, "9", "t", "name", "url", "1M", "/save", ""));
        assertEquals(asList("9", "/save", "url", "name", "mp3"), asList(local.getResId(), local.getPlayUrl(),
                local.getDownloadUrl(), local.getTitle(), local.getType()));
        // A type that is present is kept as it is.
        assertEquals("mp4", ResourceModel.fromDownloadTask(new DownloadTask(1, "9", "t", "n", "u", "s", "p", "mp4")).getType());

        // These two are equal, with equal hash codes, although their play URL, download URL, thumb
        // and type differ. They share resource id "9", while id "8" makes a model unequal.
        assertEquals(web, local);
        assertEquals(web.hashCode(), local.hashCode());
        assertNotEquals(web, ResourceModel.fromDownloadTask(new DownloadTask(1, "8", "t", "n", "u", "s", "p", "")));
    }

    @Test
    public void serverRepliesMapEachStatusAndFallBackToOtherError() {
        // Status "4" maps to NICK_NOTVALID, whose description is the text checked next.
        assertEquals(UserRegistResponse.RegistResult.NICK_NOTVALID,
                gson.fromJson("{registerStatus:'4'}", UserRegistResponse.class).getRegisterStatus());
        assertEquals("昵称不符合规则", UserRegistResponse.RegistResult.NICK_NOTVALID.getDesc());
        // A missing status gives OTHER_ERROR.
        assertEquals(UserRegistResponse.RegistResult.OTHER_ERROR, gson.fromJson("{}", UserRegistResponse.class).getRegisterStatus());
        assertEquals(RegistMsgResponse.MsgResult.USERNAME_EXIST,
                gson.fromJson("{validateStatus:'2'}", RegistMsgResponse.class).getValidateStatus());
        // A status that is not a number, such as "x", also falls back to OTHER_ERROR.
        assertEquals(RegistMsgResponse.MsgResult.OTHER_ERROR,
                gson.fromJson("{validateStatus:'x'}", RegistMsgResponse.class).getValidateStatus());
        assertEquals(FindPassMsgResponse.FindPassMsgResult.NOT_REGIST,
                gson.fromJson("{validateStatus:'1'}", FindPassMsgResponse.class).getValidateStatus());
        // An unlisted number such as "7" falls back to OTHER_ERROR as well.
        assertEquals(FindPassMsgResponse.FindPassMsgResult.OTHER_ERROR,
                gson.fromJson("{validateStatus:'7'}", FindPassMsgResponse.class).getValidateStatus());
        assertEquals(UpdatePassResponse.PassUpdateResult.SUCCESS, gson.fromJson("{status:'0'}", UpdatePassResponse.class).getStatus());
        // A missing status here gives the failure value, whose description is this text.
        assertEquals("找回密码失败", gson.fromJson("{}", UpdatePassResponse.class).getStatus().getDesc());

        SplashInfo splash = gson.fromJson("{id:3, tvSrc:'tv', phoneSrc:'phone', url:'u'}", SplashInfo.class);
        // The numeric id 3 is read as the long 3L.
        assertEquals(asList(3L, "tv", "phone", "u"), asList(splash.getId(), splash.getTvSrc(), splash.getPhoneSrc(), splash.getUrl()));
    }

    @Test
    public void birthdayRoundTripsAndLoginNeedsAPositiveId() {
        UserInfo user = new UserInfo();
        // The same year, month and day come back, so building the time and splitting it again use
        // the same month numbering.
        user.setBirthday(user.getTimeFromBirth(1990, 4, 17));
        assertArrayEquals(new int[] {1990, 4, 17}, user.getBirthStrs());

        assertFalse(user.hasLogin());
        user.setUserID("abc");
        // An id that is not a number does not count as logged in, nor does "0"; only the positive
        // "12" does.
        assertFalse(user.hasLogin());
        user.setUserID("0");
        assertFalse(user.hasLogin());
        user.setUserID("12");
        assertTrue(user.hasLogin());
    }
}
