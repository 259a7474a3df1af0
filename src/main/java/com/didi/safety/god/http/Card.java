package com.didi.safety.god.http;

/** One card the vehicle check captures: its code (sent as collectType), type and description. */
public class Card {
    private final String cardName;
    private final int cardType;
    private final String cardImgDesc;

    public Card(String cardName, int cardType, String cardImgDesc) {
        this.cardName = cardName;
        this.cardType = cardType;
        this.cardImgDesc = cardImgDesc;
    }

    public String getCardName() {
        return cardName;
    }

    public int getCardType() {
        return cardType;
    }

    public String getCardImgDesc() {
        return cardImgDesc;
    }
}
