/*
 * Holds one user's ranking entry: identity, daily and total points, rank position and last
 * activity time, each with a getter and a setter. The helper methods turn the position into a
 * medal label and a prize value, and the point-changing helpers also refresh the activity
 * timestamp.
 */
package com.cyneno;

public class UserRanking {
    private String userId;
    private String userName;
    private String userEmail;
    private int dailyPoints;
    private int totalPoints;
    private int position;
    private long lastActivity;
    private String profileImageUrl;
    private int level;
    
    public UserRanking() {}
    
    /**
     * Starts both counters and the position at zero and stamps lastActivity with the current epoch
     * milliseconds. Level keeps its default of 0, and the image URL becomes an empty string rather
     * than null.
     */
    public UserRanking(String userId, String userName, String userEmail) {
        this.userId = userId;
        this.userName = userName;
        this.userEmail = userEmail;
        this.dailyPoints = 0;
        this.totalPoints = 0;
        this.position = 0;
        this.lastActivity = System.currentTimeMillis();
        this.profileImageUrl = "";
    }
    
    // Getters
    public String getUserId() { return userId; }
    public String getUserName() { return userName; }
    public String getUserEmail() { return userEmail; }
    public int getDailyPoints() { return dailyPoints; }
    public int getTotalPoints() { return totalPoints; }
    public int getPosition() { return position; }
    public long getLastActivity() { return lastActivity; }
    public String getProfileImageUrl() { return profileImageUrl; }
    public int getLevel() { return level; }
    
    // Setters
    public void setUserId(String userId) { this.userId = userId; }
    public void setUserName(String userName) { this.userName = userName; }
    public void setUserEmail(String userEmail) { this.userEmail = userEmail; }
    public void setDailyPoints(int dailyPoints) { this.dailyPoints = dailyPoints; }
    public void setTotalPoints(int totalPoints) { this.totalPoints = totalPoints; }
    public void setPosition(int position) { this.position = position; }
    public void setLastActivity(long lastActivity) { this.lastActivity = lastActivity; }
    public void setProfileImageUrl(String profileImageUrl) { this.profileImageUrl = profileImageUrl; }
    /**
     * Alias of setProfileImageUrl: both write the same profileImageUrl field.
     */
    public void setUserImageUrl(String userImageUrl) { this.profileImageUrl = userImageUrl; }
    public void setLevel(int level) { this.level = level; }
    
    // Métodos utilitários
    public void addDailyPoints(int points) {
        // Adds the same amount to both counters, so a negative value lowers both, and int sums
        // wrap on overflow. For example, daily 5 and total 100 plus 10 gives 15 and 110.
        this.dailyPoints += points;
        this.totalPoints += points;
        this.lastActivity = System.currentTimeMillis();
    }
    
    /**
     * Clears only the daily counter; totalPoints keeps its value.
     */
    public void resetDailyPoints() {
        this.dailyPoints = 0;
        this.lastActivity = System.currentTimeMillis();
    }
    
    /**
     * Falls back from a non-blank name to the text before the first @ of the email, then to a
     * fixed label when both are missing.
     */
    public String getDisplayName() {
        if (userName != null && !userName.trim().isEmpty()) {
            return userName;
        }
        if (userEmail != null) {
            return userEmail.split("@")[0];
        }
        return "Usuário";
    }
    
    public String getPositionText() {
        switch (position) {
            case 1: return "🥇 1º";
            case 2: return "🥈 2º";
            case 3: return "🥉 3º";
            // Positions other than 1 to 3, including the unset 0, get a plain ordinal such as 7º.
            default: return position + "º";
        }
    }
    
    public double getPrizeAmount() {
        switch (position) {
            case 1: return 20.0;  // 1º lugar = R$ 20
            case 2: return 10.0;  // 2º lugar = R$ 10
            case 3: return 5.0;   // 3º lugar = R$ 5
            case 4: case 5: case 6: case 7: case 8: case 9: case 10:
                return 1.0;       // 4º ao 10º lugar = R$ 1 cada
            default: return 0.0;  // Fora do top 10 = sem prêmio
        }
    }
    
    public String getPrizeText() {
        double prize = getPrizeAmount();
        if (prize > 0) {
            // String.format uses the default locale, so a pt-BR device writes a comma, which is
            // then swapped for a dot; position 2 gives R$ 10.00.
            return String.format("R$ %.2f", prize).replace(",", ".");
        }
        return "";
    }
}
