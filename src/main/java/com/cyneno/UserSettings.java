/*
 * Holds one user's preferences and point rewards as a mutable bean. The no-arg constructor is the
 * only one and assigns every field a default, so a new instance is complete without further setup.
 * Each setter then stores its value as given, with no validation and no checks across fields.
 */
package com.cyneno;

public class UserSettings {
    private String theme;           // "light" ou "dark"
    private String primaryColor;    // Cor principal (hex)
    private String accentColor;     // Cor de destaque (hex)
    /**
     * The four alert flags are independent; nothing here turns sound, vibration or the daily
     * reminder off when notificationsEnabled is false.
     */
    private boolean notificationsEnabled;
    private boolean soundEnabled;
    private boolean vibrationEnabled;
    private boolean dailyReminderEnabled;
    private String reminderTime;    // "09:00"
    private int dailyCheckinPoints; // Pontos do check-in diário (padrão: 10)
    private int gamePoints;         // Pontos por jogo completo (padrão: 45)
    private int taskPoints;         // Pontos por tarefa completa (padrão: 30)
    private int surveyPoints;       // Pontos por pesquisa completa (padrão: 20)
    private int videoPoints;        // Pontos por vídeo completo (padrão: 15)
    private int invitePoints;       // Pontos por convidar pessoa (padrão: 100)
    /**
     * Visibility flags for ranking and profile data. As with the alert flags, profileVisible does
     * not override the separate showEmail or showName values.
     */
    private boolean showDailyRanking;
    private boolean showTotalRanking;
    private boolean showPosition;
    private boolean profileVisible;
    private boolean showEmail;
    private boolean showName;
    private String language;        // "pt", "en", etc.
    private String currency;        // "BRL", "USD", etc.
    
    /**
     * Of the ten boolean flags only showEmail starts false, so a fresh profile shows the name,
     * position and rankings but hides the email.
     */
    public UserSettings() {
        this.theme = "dark";
        this.primaryColor = "#6200EE";
        this.accentColor = "#03DAC5";
        this.notificationsEnabled = true;
        this.soundEnabled = true;
        this.vibrationEnabled = true;
        this.dailyReminderEnabled = true;
        this.reminderTime = "09:00";
        // With these defaults, doing one of each action earns 220 points: 10 check-in plus 45 game
        // plus 30 task plus 20 survey plus 15 video plus 100 invite.
        this.dailyCheckinPoints = 10;
        this.gamePoints = 45;
        this.taskPoints = 30;
        this.surveyPoints = 20;
        this.videoPoints = 15;
        this.invitePoints = 100;
        this.showDailyRanking = true;
        this.showTotalRanking = true;
        this.showPosition = true;
        this.profileVisible = true;
        this.showEmail = false;
        this.showName = true;
        this.language = "pt";
        this.currency = "BRL";
    }
    
    // Getters
    public String getTheme() { return theme; }
    public String getPrimaryColor() { return primaryColor; }
    public String getAccentColor() { return accentColor; }
    public boolean isNotificationsEnabled() { return notificationsEnabled; }
    public boolean isSoundEnabled() { return soundEnabled; }
    public boolean isVibrationEnabled() { return vibrationEnabled; }
    public boolean isDailyReminderEnabled() { return dailyReminderEnabled; }
    public String getReminderTime() { return reminderTime; }
    public int getDailyCheckinPoints() { return dailyCheckinPoints; }
    public int getGamePoints() { return gamePoints; }
    public int getTaskPoints() { return taskPoints; }
    public int getSurveyPoints() { return surveyPoints; }
    public int getVideoPoints() { return videoPoints; }
    public int getInvitePoints() { return invitePoints; }
    public boolean isShowDailyRanking() { return showDailyRanking; }
    public boolean isShowTotalRanking() { return showTotalRanking; }
    public boolean isShowPosition() { return showPosition; }
    public boolean isProfileVisible() { return profileVisible; }
    public boolean isShowEmail() { return showEmail; }
    public boolean isShowName() { return showName; }
    public String getLanguage() { return language; }
    public String getCurrency() { return currency; }
    
    // Setters
    public void setTheme(String theme) { this.theme = theme; }
    /**
     * Theme and colour strings are stored exactly as given, null included; colours are not parsed
     * as hex here, so a malformed value is kept unchanged.
     */
    public void setPrimaryColor(String primaryColor) { this.primaryColor = primaryColor; }
    public void setAccentColor(String accentColor) { this.accentColor = accentColor; }
    public void setNotificationsEnabled(boolean notificationsEnabled) { this.notificationsEnabled = notificationsEnabled; }
    public void setSoundEnabled(boolean soundEnabled) { this.soundEnabled = soundEnabled; }
    public void setVibrationEnabled(boolean vibrationEnabled) { this.vibrationEnabled = vibrationEnabled; }
    public void setDailyReminderEnabled(boolean dailyReminderEnabled) { this.dailyReminderEnabled = dailyReminderEnabled; }
    /**
     * The reminder time is kept as text and never parsed, so any string is accepted.
     */
    public void setReminderTime(String reminderTime) { this.reminderTime = reminderTime; }
    /**
     * The point setters accept zero and negative ints as well, because no range is checked.
     */
    public void setDailyCheckinPoints(int dailyCheckinPoints) { this.dailyCheckinPoints = dailyCheckinPoints; }
    public void setGamePoints(int gamePoints) { this.gamePoints = gamePoints; }
    public void setTaskPoints(int taskPoints) { this.taskPoints = taskPoints; }
    public void setSurveyPoints(int surveyPoints) { this.surveyPoints = surveyPoints; }
    public void setVideoPoints(int videoPoints) { this.videoPoints = videoPoints; }
    public void setInvitePoints(int invitePoints) { this.invitePoints = invitePoints; }
    public void setShowDailyRanking(boolean showDailyRanking) { this.showDailyRanking = showDailyRanking; }
    public void setShowTotalRanking(boolean showTotalRanking) { this.showTotalRanking = showTotalRanking; }
    public void setShowPosition(boolean showPosition) { this.showPosition = showPosition; }
    public void setProfileVisible(boolean profileVisible) { this.profileVisible = profileVisible; }
    public void setShowEmail(boolean showEmail) { this.showEmail = showEmail; }
    public void setShowName(boolean showName) { this.showName = showName; }
    /**
     * Language and currency codes are free text; nothing ties the currency to the chosen language.
     */
    public void setLanguage(String language) { this.language = language; }
    public void setCurrency(String currency) { this.currency = currency; }
}
