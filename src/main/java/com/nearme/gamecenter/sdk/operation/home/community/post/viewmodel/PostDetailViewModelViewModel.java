/*
 * Fetches one community post and passes the outcome to observers through two LiveData streams.
 * loadPostDetail sends a GET request; the post's detail goes into one stream, and the message of a
 * refused request goes into the other. The getters return both as plain LiveData, whose setValue
 * is not public, so only this class sets them.
 */
package com.nearme.gamecenter.sdk.operation.home.community.post.viewmodel;

import com.heytap.cdo.tribe.domain.dto.ThreadDetailDto;
import com.nearme.gamecenter.sdk.framework.network.NetworkCallback;
import com.nearme.gamecenter.sdk.framework.network.NetworkManager;
import com.nearme.gamecenter.sdk.framework.network.UrlConfig;
import com.nearme.gamecenter.sdk.framework.network.request.GetRequest;

import o_androidx.lifecycle.LiveData;
import o_androidx.lifecycle.MutableLiveData;
import o_androidx.lifecycle.ViewModel;

/**
 * Loads a community post from the server: its detail, or the reason there is none.
 */
public class PostDetailViewModelViewModel extends ViewModel {
    private final MutableLiveData<ThreadDetailDto> postDetailData = new MutableLiveData<>();
    private final MutableLiveData<String> errorData = new MutableLiveData<>();

    public void loadPostDetail(String postId) {
        NetworkManager.getInstance().sendRequest(new PostDetailRequest(postId), new NetworkCallback<ThreadDetailDto>() {
            @Override
            public void onDtoResponse(ThreadDetailDto dto) {
                // LiveData.setValue must be called on the main thread, so this relies on
                // NetworkManager delivering the callback there.
                postDetailData.setValue(dto);
            }

            @Override
            public void onDtoIgnore(String code, String message) {
                // A refusal sets only the error stream; the detail stream keeps any post it held
                // before, so an observer can see both.
                errorData.setValue(message);
            }
        });
    }

    public LiveData<ThreadDetailDto> getPostDetailData() {
        return postDetailData;
    }

    public LiveData<String> getErrorData() {
        return errorData;
    }

    /**
     * The detail of the post of the id.
     */
    private static class PostDetailRequest extends GetRequest {
        private String postId;

        PostDetailRequest(String postId) {
            this.postId = postId;
        }

        @Override
        public String getUrl() {
            return UrlConfig.COMMUNITY_POST_URL;
        }

        @Override
        public Class<?> getResultDtoClass() {
            // The network layer parses the response body into this class, which is the type the
            // callback above receives.
            return ThreadDetailDto.class;
        }
    }
}
