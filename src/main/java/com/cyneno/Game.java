/*
 * Immutable value that holds a game's display name, drawable resource id and address. The fields
 * are final, set only by the constructor and read back through plain getters.
 */
package com.cyneno;

/**
 * Um jogo da lista de jogos: nome, imagem e endereço. O endereço "candy_crush_native" abre o jogo
 * nativo; qualquer outro é aberto no GamePlayerActivity.
 */
public class Game {
    private final String name;
    private final int imageResId;
    private final String url;

    public Game(String name, int imageResId, String url) {
        this.name = name;
        this.imageResId = imageResId;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getUrl() {
        return url;
    }
}
