/*
 * Wraps four bank-card endpoints: the list of supported banks, binding a card, listing bound cards
 * and deleting a card. Each call sends a request through HttpManager, then parses the response
 * string in an anonymous callback and turns it into a typed result for the caller's callback.
 * Network failures pass straight through. Every call except the bank list sends the user token
 * stored in preferences.
 */
package com.calvatra.bhl.api;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.calvatra.bhl.R;
import com.calvatra.bhl.callback.ResultCallback;
import com.calvatra.bhl.dto.BankCardDTO;
import com.calvatra.bhl.dto.BankSupportDTO;
import com.calvatra.bhl.dto.ErrorDTO;
import com.calvatra.bhl.dto.SimpleJsonDTO;
import com.calvatra.bhl.util.HttpManager;
import com.calvatra.bhl.util.PrefsUtil;
import com.calvatra.bhl.util.ValueUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BankRequest extends BaseRequest {
    /**
     * Static, so every instance shares these URLs; loadUrls rewrites them each time a BankRequest
     * is constructed.
     */
    private static String bankListUrl;
    private static String bindCardUrl;
    private static String cardListUrl;
    private static String deleteCardUrl;

    public BankRequest(Context context) {
        super(context);
    }

    @Override
    protected void loadUrls() {
        bankListUrl = customerBaseUrl + getResources().getString(R.string.url_support_bank);
        bindCardUrl = customerBaseUrl + getResources().getString(R.string.url_card_bind);
        cardListUrl = customerBaseUrl + getResources().getString(R.string.url_card_list);
        deleteCardUrl = customerBaseUrl + getResources().getString(R.string.url_card_delete);
    }

    /**
     * A GET without a token. A "result" of 0 yields the parsed "bankInfoList" array; any other
     * value, or malformed JSON, yields an empty ErrorDTO.
     */
    public void getSupportedBanks(final ResultCallback<List<BankSupportDTO>> callback) {
        HttpManager.getInstance(getContext()).sendRequest(HTTP_GET, null, bankListUrl, null, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String result) {
                // A blank response calls neither onSuccess nor onFail.
                if (!ValueUtils.isBlank(result)) {
                    try {
                        JSONObject jb = new JSONObject(result);
                        // optInt returns 0 when "result" is missing, so a response without that
                        // field is treated as success.
                        int res = jb.optInt("result");
                        if (res == 0) {
                            List<BankSupportDTO> bankSupportDTOList = JSON.parseArray(jb.optString("bankInfoList"), BankSupportDTO.class);
                            callback.onSuccess(bankSupportDTOList);
                        } else {
                            callback.onFail(new ErrorDTO());
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is printed and reported to the caller as an empty
                        // ErrorDTO.
                        e.printStackTrace();
                        callback.onFail(new ErrorDTO());
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                callback.onFail(error);
            }
        });
    }

    public void bindCard(JSONObject jsonObject, final ResultCallback<Boolean> callback) {
        // Token is read from the "hrinsurance_user" preferences and is null if the user has none
        // stored.
        String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token", null);
        HttpManager.getInstance(getContext()).sendRequest(HTTP_POST, jsonObject, bindCardUrl, token, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String result) {
                if (!ValueUtils.isBlank(result)) {
                    // Parses the response into SimpleJsonDTO, whose result is compared as the
                    // string "0".
                    SimpleJsonDTO jsonSimpleDTO = parseSimpleJson(result);
                    if (jsonSimpleDTO == null) {
                        callback.onFail(new ErrorDTO());
                        return;
                    }
                    if ("0".equals(jsonSimpleDTO.getResult())) {
                        callback.onSuccess(true);
                    } else {
                        ErrorDTO error = new ErrorDTO();
                        // A failure reported by the server becomes error code 213 and carries the
                        // server's resultMessage, so the caller can tell it apart from a network
                        // failure.
                        error.setErrorCode(213);
                        error.setErrorMessage(jsonSimpleDTO.getResultMessage());
                        callback.onFail(error);
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                callback.onFail(error);
            }
        });
    }

    /**
     * Posts with the stored token and returns "customerBindcardList" parsed as BankCardDTO
     * objects. Unlike getSupportedBanks, the "result" field is not checked.
     */
    public void getCardList(JSONObject jsonObject, final ResultCallback<List<BankCardDTO>> callback) {
        String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token", null);
        HttpManager.getInstance(getContext()).sendRequest(HTTP_POST, jsonObject, cardListUrl, token, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String result) {
                if (!ValueUtils.isBlank(result)) {
                    try {
                        JSONObject jb = new JSONObject(result);
                        List<BankCardDTO> bankCardDTOList = JSON.parseArray(jb.optString("customerBindcardList"), BankCardDTO.class);
                        callback.onSuccess(bankCardDTOList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onFail(new ErrorDTO());
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                callback.onFail(error);
            }
        });
    }

    /**
     * Same request and response handling as bindCard, sent to the delete endpoint; success is
     * signalled with true and a server rejection with code 213. Error 40008 (token refreshed)
     * sends the request again, as ClaimApi.deleteCard does.
     */
    public void deleteCard(JSONObject jsonObject, final ResultCallback<Boolean> callback) {
        String token = PrefsUtil.getString(getContext(), "hrinsurance_user", "user_token", null);
        HttpManager.getInstance(getContext()).sendRequest(HTTP_POST, jsonObject, deleteCardUrl, token, getContext(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            public void handleResponse(String result) {
                if (!ValueUtils.isBlank(result)) {
                    SimpleJsonDTO jsonSimpleDTO = parseSimpleJson(result);
                    if (jsonSimpleDTO == null) {
                        callback.onFail(new ErrorDTO());
                        return;
                    }
                    if ("0".equals(jsonSimpleDTO.getResult())) {
                        callback.onSuccess(true);
                    } else {
                        ErrorDTO error = new ErrorDTO();
                        error.setErrorCode(213);
                        error.setErrorMessage(jsonSimpleDTO.getResultMessage());
                        callback.onFail(error);
                    }
                }
            }

            @Override
            public void onFail(ErrorDTO error) {
                if (error != null && error.getErrorCode() == 40008) {
                    deleteCard(jsonObject, callback);
                } else {
                    callback.onFail(error);
                }
            }
        });
    }
}
