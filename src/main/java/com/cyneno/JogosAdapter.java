/*
 * Feeds a RecyclerView with game cards built from a list of Game, each showing a name and an
 * image. A tap opens CandyCrushActivity when the game's URL equals the marker
 * "candy_crush_native". Any other URL opens GamePlayerActivity with the URL and name passed as
 * extras.
 */
package com.cyneno;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import java.util.List;

public class JogosAdapter extends RecyclerView.Adapter<JogosAdapter.JogoViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied. getItemCount reads its size on each call, so after the caller
     * changes the list, the adapter must be notified before the view catches up.
     */
    private List<Game> jogos;

    public JogosAdapter(Context context, List<Game> jogos) {
        this.context = context;
        this.jogos = jogos;
    }

    @Override
    public JogoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_jogo_horizontal, parent, false);
        return new JogoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(JogoViewHolder holder, int position) {
        Game jogo = jogos.get(position);
        holder.txtNome.setText(jogo.getName());
        holder.imgJogo.setImageResource(jogo.getImageResId());

        // The listener is set on every bind because recycled holders are reused for other
        // positions; each new listener captures the Game of the current position.
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Verificar se é o Candy Crush (jogo nativo)
                if ("candy_crush_native".equals(jogo.getUrl())) {
                    // Abrir versão Android nativa
                    Intent intent = new Intent(context, CandyCrushActivity.class);
                    context.startActivity(intent);
                } else {
                    // Outros jogos abrem na WebView
                    Intent intent = new Intent(context, GamePlayerActivity.class);
                    // "game_url" and "game_name" are the keys under which the player activity
                    // receives the game.
                    intent.putExtra("game_url", jogo.getUrl());
                    intent.putExtra("game_name", jogo.getName());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return jogos.size();
    }

    /**
     * Looks up the three views once per holder, so binding does not search the view tree again.
     */
    static class JogoViewHolder extends RecyclerView.ViewHolder {
        MaterialCardView card;
        ImageView imgJogo;
        TextView txtNome;

        public JogoViewHolder(View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.card_jogo);
            imgJogo = itemView.findViewById(R.id.img_jogo);
            txtNome = itemView.findViewById(R.id.txt_nome_jogo);
        }
    }
}
