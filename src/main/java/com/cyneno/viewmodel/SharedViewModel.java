/*
 * Holds a user's name, balance, profile, recent withdrawals and notifications JSON, plus two
 * loaded flags, as LiveData that screens sharing this ViewModel observe. Getters hand out
 * read-only LiveData, and each setter calls setValue, so it must run on the main thread and
 * notifies active observers at once. The has methods read the flags synchronously, and clearData
 * puts every field back to its starting state.
 */
package com.cyneno.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import org.json.JSONObject;

public class SharedViewModel extends ViewModel {
    // User Profile Data
    private final MutableLiveData<String> userName = new MutableLiveData<>();
    private final MutableLiveData<Double> userBalance = new MutableLiveData<>();
    private final MutableLiveData<JSONObject> userProfile = new MutableLiveData<>();
    
    // Recent Withdrawals Data
    private final MutableLiveData<JSONObject> recentWithdrawals = new MutableLiveData<>();
    
    // Notifications Data
    private final MutableLiveData<String> notificationsJson = new MutableLiveData<>();
    
    // Loading States
    private final MutableLiveData<Boolean> isProfileLoaded = new MutableLiveData<>(false);
    /**
     * Both flags start at false while the data fields start unset, so an observer of a flag gets
     * false right away but a data observer is not called until a value is set.
     */
    private final MutableLiveData<Boolean> isWithdrawalsLoaded = new MutableLiveData<>(false);

    // User Profile Methods
    public LiveData<String> getUserName() {
        return userName;
    }

    public void setUserName(String name) {
        userName.setValue(name);
    }

    public LiveData<Double> getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(Double balance) {
        userBalance.setValue(balance);
    }

    public LiveData<JSONObject> getUserProfile() {
        return userProfile;
    }

    public void setUserProfile(JSONObject profile) {
        userProfile.setValue(profile);
    }

    // Recent Withdrawals Methods
    public LiveData<JSONObject> getRecentWithdrawals() {
        return recentWithdrawals;
    }

    public void setRecentWithdrawals(JSONObject withdrawals) {
        recentWithdrawals.setValue(withdrawals);
    }

    // Notifications Methods
    public LiveData<String> getNotificationsJson() {
        return notificationsJson;
    }

    public void setNotificationsJson(String json) {
        notificationsJson.setValue(json);
    }

    // Loading State Methods
    public LiveData<Boolean> isProfileLoaded() {
        return isProfileLoaded;
    }

    public void setProfileLoaded(boolean loaded) {
        isProfileLoaded.setValue(loaded);
    }

    public LiveData<Boolean> isWithdrawalsLoaded() {
        return isWithdrawalsLoaded;
    }

    public void setWithdrawalsLoaded(boolean loaded) {
        isWithdrawalsLoaded.setValue(loaded);
    }

    // Helper Methods
    public boolean hasProfileData() {
        // Boolean.TRUE.equals treats an unset or null flag as not loaded without risking an
        // unboxing failure.
        return Boolean.TRUE.equals(isProfileLoaded.getValue());
    }

    public boolean hasWithdrawalsData() {
        return Boolean.TRUE.equals(isWithdrawalsLoaded.getValue());
    }

    // Clear all data
    public void clearData() {
        // Data fields are set to null rather than left as they are, so active observers are called
        // with null and must handle it. The flags go back to false to match their initial value.
        userName.setValue(null);
        userBalance.setValue(null);
        userProfile.setValue(null);
        recentWithdrawals.setValue(null);
        notificationsJson.setValue(null);
        isProfileLoaded.setValue(false);
        isWithdrawalsLoaded.setValue(false);
    }
}
