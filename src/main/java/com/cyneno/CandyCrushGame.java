package com.cyneno;

import android.os.Handler;
import android.os.Looper;

import com.cyneno.security.GameConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Holds grid, score, time, difficulty and charge state. Cascade steps run as posts on the main
 * looper and touch the same fields without locks, so callers should use this from the main thread.
 */
public class CandyCrushGame {
    
    // Parâmetros de jogo vindos do GameConfig
    public static final int GRID_SIZE = GameConfig.getGridSize();
    public static final int NUM_CANDY_TYPES = GameConfig.getNumCandyTypes();
    public static final int MIN_MATCH_LENGTH = GameConfig.getMinMatchLength(); // Mínimo de doces para eliminar
    public static final int MIN_COMBO_FOR_BOMB = GameConfig.getMinComboForBomb(); // Combo deste tamanho cria bomba
    
    // Tipos de doces
    public static final int CANDY_BLUE = 0;
    public static final int CANDY_RED = 1;
    public static final int CANDY_YELLOW = 2;
    public static final int CANDY_GREEN = 3;
    public static final int CANDY_PURPLE = 4;
    public static final int CANDY_ORANGE = 5;
    public static final int CANDY_BOMB = 6; // Doce bomba 💣
    
    private GameListener listener;
    private int[][] grid;
    private Random random;
    
    private int score;
    private float timeRemaining;
    private int difficultyLevel;
    private int comboCount;
    
    private int movesCounter; // Contador de jogadas

    
    // Sincronização: Cascata ativa
    private boolean cascadeActive;
    private boolean cascadePending; // Cascata aguardando finalizar para iniciar
    private float cascadeBonusTime; // Acumulador de tempo da cascata (apenas zerado)
    private Handler cascadeHandler; // Handler para controlar delays da cascata
    
    // Sistema de Cascata - CRÉDITOS
    private int cascadeCharges = 0; // Quantidade de cascatas disponíveis
    private static final int MAX_CASCADE_CHARGES = GameConfig.getMaxCascadeCharges(); // Máximo de cascatas acumuladas
    
    // Sistema de Pontos em Dobro - CRÉDITOS
    private int doublePointsCharges = 0; // Quantidade de "Pontos em Dobro" disponíveis
    private static final int MAX_DOUBLE_POINTS_CHARGES = GameConfig.getMaxDoublePointsCharges(); // Máximo acumulado
    private int pointsMultiplier = 1; // Multiplicador atual (1x, 2x, 4x, etc.)
    
    public interface GameListener {
        void onTimeChanged(float timeRemaining);
        void onScoreChanged(int score);
        void onDifficultyChanged(int level);
        void onGameOver(int finalScore);
        void onCandiesMatched(List<Position> positions);
        void onGridUpdated();

        void onCascadeStarted();  // Cascata iniciou
        void onCascadeFinished(float bonusTime); // Cascata terminou com tempo ganho
        boolean isTimeUp(); // Verifica se o tempo acabou
    }
    
    public CandyCrushGame(GameListener listener) {
        this.listener = listener;
        this.random = new Random();
        this.grid = new int[GRID_SIZE][GRID_SIZE];
        this.score = 0;
        this.timeRemaining = GameConfig.getGameTimeInitial();
        this.difficultyLevel = 0;
        this.comboCount = 0;
        this.movesCounter = 0;

        this.cascadeActive = false;
        this.cascadePending = false;
        this.cascadeBonusTime = 0;
        // Bound to the main looper, so every delayed cascade step runs on the main thread.
        this.cascadeHandler = new Handler(Looper.getMainLooper());
        
        initializeGrid();
    }
    
    /**
     * Inicializa o grid com doces aleatórios
     */
    private void initializeGrid() {
        // Preenche grid com doces aleatórios
        for (int i = 0; i < GRID_SIZE; i++) {
            for (int j = 0; j < GRID_SIZE; j++) {
                grid[i][j] = random.nextInt(NUM_CANDY_TYPES);
            }
        }
        
        // Adiciona bombas iniciais baseado na configuração
        int initialBombs = GameConfig.getInitialBombs();
        // Positions may repeat, so fewer distinct bombs than initialBombs can end up on the grid.
        for (int i = 0; i < initialBombs; i++) {
            int row = random.nextInt(GRID_SIZE);
            int col = random.nextInt(GRID_SIZE);
            grid[row][col] = CANDY_BOMB;
            System.out.println("BOMBA CRIADA na posição [" + row + "," + col + "]");
        }
    }
    
    /**
     * Processa um caminho desenhado pelo jogador
     * @param path Lista de posições do caminho
     * @return true se o movimento é válido
     */
    public boolean processDrawnPath(List<Position> path) {
        // Null and short paths are rejected before any state changes. All checks here run before
        // the grid or counters are touched, so a rejected path leaves the game unchanged.
        if (path == null || path.size() < MIN_MATCH_LENGTH) {
            return false;
        }
        
        // Tipo do primeiro doce do caminho
        int firstCandy = getCandyAt(path.get(0).row, path.get(0).col);
        // An off-grid first cell reads as -1 and is rejected. Any later off-grid cell also reads
        // -1, which never equals a valid first type.
        if (firstCandy < 0) return false;
        
        // Verifica se todos os doces do caminho são do mesmo tipo
        for (Position pos : path) {
            // Bombs are compared like any other type, so a path made only of bombs is accepted.
            if (getCandyAt(pos.row, pos.col) != firstCandy) {
                return false;
            }
        }
        
        // Verifica se o caminho é válido (adjacência no desenho)
        for (int i = 0; i < path.size() - 1; i++) {
            Position current = path.get(i);
            Position next = path.get(i + 1);
            
            if (!current.isAdjacentTo(next)) {
                return false;
            }
        }
        
        // Verifica se não há duplicatas
        Set<Position> uniquePositions = new HashSet<>(path);
        if (uniquePositions.size() != path.size()) {
            return false;
        }
        

        // comboCount grows with each accepted path until resetComboCount or a reset.
        comboCount++;
        movesCounter++; // Incrementa contador de jogadas
        
        // Exibe contador de jogadas
        System.out.println("Jogada #" + movesCounter);
        
        // Verifica se deve criar bomba (combo grande)
        boolean shouldCreateBomb = path.size() >= MIN_COMBO_FOR_BOMB;
        // The first cell of the drawn path receives the bomb when the path reaches
        // MIN_COMBO_FOR_BOMB cells.
        Position bombPosition = shouldCreateBomb ? path.get(0) : null;
        

        
        // Elimina os doces
        eliminateCandies(path, bombPosition);
        
        return true;
    }
    

    
    /**
     * Elimina os doces do caminho e atualiza o grid
     */
    private void eliminateCandies(List<Position> path, Position bombPosition) {
        // Notifica listener
        if (listener != null) {
            listener.onCandiesMatched(path);
        }
        
        // Calcula pontos: 10 pontos por doce × multiplicador (pontos em dobro)
        int points = path.size() * 10 * pointsMultiplier;
        score += points;
        if (listener != null) {
            listener.onScoreChanged(score);
        }
        
        // Elimina os doces do grid
        for (Position pos : path) {
            // -1 marks an empty cell for dropCandies and fillEmptySpaces.
            grid[pos.row][pos.col] = -1;
        }
        
        // Gravidade e preenchimento dos espaços vazios
        dropCandies();
        fillEmptySpaces();
        
        
        // Adiciona bomba na posição designada (DEPOIS de gravidade e preenchimento)
        if (bombPosition != null) {
            // The bomb is written only after dropCandies and fillEmptySpaces, so gravity cannot
            // move it and the refill cannot overwrite it. It replaces whatever candy landed in the
            // path's first cell.
            grid[bombPosition.row][bombPosition.col] = CANDY_BOMB;
        }
        
        // Atualiza grid
        if (listener != null) {
            listener.onGridUpdated();
        }
    }
    
    /**
     * Elimina doces SEM gerar bônus de tempo (versão silenciosa para cascata automática)
     * @param bombPosition Posição onde criar bomba (null = não criar bomba)
     */
    private void eliminateCandiesWithoutBonus(List<Position> path, Position bombPosition) {
        // Notifica listener (visual)
        if (listener != null) {
            listener.onCandiesMatched(path);
        }
        
        // Calcula pontos: 10 pontos por doce × multiplicador (pontos em dobro)
        int points = path.size() * 10 * pointsMultiplier;
        score += points;
        if (listener != null) {
            listener.onScoreChanged(score);
        }
        
        // Elimina os doces do grid
        for (Position pos : path) {
            grid[pos.row][pos.col] = -1;
        }
        

        dropCandies();
        fillEmptySpaces();
        
        // Adiciona bomba na posição designada (DEPOIS de gravidade e preenchimento)
        if (bombPosition != null) {
            grid[bombPosition.row][bombPosition.col] = CANDY_BOMB;
        }
        
        // Atualiza grid
        if (listener != null) {
            listener.onGridUpdated();
        }
    }
    
    /**
     * Faz os doces caírem usando gravidade
     */
    private void dropCandies() {
        for (int col = 0; col < GRID_SIZE; col++) {
            // emptyRow is the lowest slot still to be filled. Non-empty cells are packed downward
            // in their original order: a column read top to bottom as [A,-1,B,-1] becomes
            // [-1,-1,A,B].
            int emptyRow = GRID_SIZE - 1;
            
            for (int row = GRID_SIZE - 1; row >= 0; row--) {
                if (grid[row][col] != -1) {
                    if (row != emptyRow) {
                        grid[emptyRow][col] = grid[row][col];
                        grid[row][col] = -1;
                    }
                    emptyRow--;
                }
            }
        }
    }
    
    /**
     * Preenche espaços vazios no topo com novos doces
     */
    private void fillEmptySpaces() {
        // After dropCandies, the only -1 cells are at the top of each column. New values are
        // 0..NUM_CANDY_TYPES-1, so bombs appear here only if NUM_CANDY_TYPES exceeds CANDY_BOMB.
        for (int row = 0; row < GRID_SIZE; row++) {
            for (int col = 0; col < GRID_SIZE; col++) {
                if (grid[row][col] == -1) {
                    grid[row][col] = random.nextInt(NUM_CANDY_TYPES);
                }
            }
        }
    }
    

    
    /**
     * Retorna o tipo de doce em uma posição
     */
    public int getCandyAt(int row, int col) {
        // Out-of-range cells return -1, the same value used for an empty cell.
        if (row < 0 || row >= GRID_SIZE || col < 0 || col >= GRID_SIZE) {
            return -1;
        }
        return grid[row][col];
    }
    
    /**
     * Retorna o grid completo
     */
    public int[][] getGrid() {
        // This returns the live array, so changes made by callers alter the game state.
        return grid;
    }
    
    /**
     * Retorna a pontuação atual
     */
    public int getScore() {
        return score;
    }
    
    /**
     * Retorna o tempo restante
     */
    public float getTimeRemaining() {
        return timeRemaining;
    }
    
    /**
     * Define o tempo restante (usado para restaurar estado)
     */
    public void setTimeRemaining(float time) {
        this.timeRemaining = time;
        if (listener != null) {
            listener.onTimeChanged(timeRemaining);
        }
    }
    
    /**
     * Atualiza o tempo restante
     */
    public void updateTime(float deltaTime) {
        timeRemaining -= deltaTime;
        // The time is clamped so it never goes below 0.
        if (timeRemaining < 0) {
            timeRemaining = 0;
        }
        if (listener != null) {
            listener.onTimeChanged(timeRemaining);
        }
    }
    
    /**
     * Retorna o nível de dificuldade
     */
    public int getDifficultyLevel() {
        return difficultyLevel;
    }
    
    /**
     * Aumenta a dificuldade
     */
    public void increaseDifficulty() {
        difficultyLevel++;
        if (listener != null) {
            listener.onDifficultyChanged(difficultyLevel);
        }
    }
    
    /**
     * Reseta o combo
     */
    public void resetComboCount() {
        comboCount = 0;
    }
    
    /**
     * Ativa a cascata
     */
    public void activateCascadeAbility() {
        System.out.println("\n===== CASCATA ATIVADA PELO JOGADOR! =====");
        
        // Logo que ativa: pausa timer + começa cascata
        triggerAutoCascade();
    }
    
    /**
     * Define charges de cascata (para restauração)
     */
    public void setCascadeCharges(int charges) {
        // Restored values are not clamped to MAX_CASCADE_CHARGES.
        this.cascadeCharges = charges;
    }
    
    /**
     * Define charges de pontos em dobro (para restauração)
     */
    public void setDoublePointsCharges(int charges) {
        // Restored values are not clamped to MAX_DOUBLE_POINTS_CHARGES.
        this.doublePointsCharges = charges;
    }
    
    /**
     * Retorna o combo atual
     */
    public int getComboCount() {
        return comboCount;
    }
    
    /**
     * Verifica se existem movimentos possíveis
     */
    private boolean hasPossibleMoves() {
        for (int row = 0; row < GRID_SIZE; row++) {
            for (int col = 0; col < GRID_SIZE; col++) {
                int candyType = grid[row][col];
                if (candyType < 0) continue;
                
                // Only straight runs of exactly three in a row or column are checked, independent
                // of MIN_MATCH_LENGTH.
                if (col <= GRID_SIZE - 3 && grid[row][col + 1] == candyType 
                    && grid[row][col + 2] == candyType) {
                    return true;
                }
                
                if (row <= GRID_SIZE - 3 && grid[row + 1][col] == candyType 
                    && grid[row + 2][col] == candyType) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Reseta o jogo
     */
    public void resetGame() {
        score = 0;
        timeRemaining = GameConfig.getGameTimeInitial();
        difficultyLevel = 0;
        comboCount = 0;
        // Charges and movesCounter are left as they are; a cascade in progress is cancelled, as in
        // resetScore, so its steps cannot reach the new game.
        cascadeActive = false;
        cascadePending = false;
        if (cascadeHandler != null) {
            cascadeHandler.removeCallbacksAndMessages(null);
        }
        pointsMultiplier = 1; // Reseta multiplicador
        initializeGrid();
    }
    
    /**
     * Reseta apenas o score e combo e cancela a cascata em andamento
     * NÃO reseta o grid para manter o visual atual
     */
    public void resetScore() {
        score = 0;
        comboCount = 0;
        cascadeActive = false;
        cascadePending = false;
        if (cascadeHandler != null) {
            // This drops every pending post on this handler, which stops the cascade chain
            // mid-way. Because the chain stops, onCascadeFinished is not sent for that cascade.
            cascadeHandler.removeCallbacksAndMessages(null);
        }
        System.out.println("[RESET_SCORE] Score resetado e cascata cancelada");
        if (listener != null) {
            listener.onScoreChanged(0);
        }
    }
    
    /**
     * Retorna a quantidade de cascatas disponíveis
     */
    public int getCascadeCharges() {
        return cascadeCharges;
    }
    
    /**
     * Usa uma cascata (consome 1 crédito)
     * @return true se conseguiu usar, false se não tem cascatas
     */
    public boolean useCascade() {
        if (cascadeCharges > 0) {
            cascadeCharges--;
            return true;
        }
        return false;
    }
    
    /**
     * Adiciona cascatas (recompensa)
     * @param amount quantidade de cascatas a adicionar
     */
    public void addCascadeCharges(int amount) {
        // The total is capped at MAX_CASCADE_CHARGES. A negative amount lowers the count with no
        // floor.
        cascadeCharges = Math.min(cascadeCharges + amount, MAX_CASCADE_CHARGES);
    }
    
    /**
     * Retorna o máximo de cascatas que pode acumular
     */
    public int getMaxCascadeCharges() {
        return MAX_CASCADE_CHARGES;
    }
    
    /**
     * Retorna a quantidade de créditos de pontos em dobro
     */
    public int getDoublePointsCharges() {
        return doublePointsCharges;
    }
    
    /**
     * Ativa pontos em dobro (consome 1 crédito)
     * @return true se conseguiu ativar, false se não tem créditos
     */
    public boolean activateDoublePoints() {
        if (doublePointsCharges > 0) {
            doublePointsCharges--;
            // Each activation doubles the multiplier: three activations give 8. Only resetGame
            // brings it back to 1.
            pointsMultiplier *= 2; // Multiplica acumulativamente (1x → 2x → 4x → 8x...)
            System.out.println("\n===== PONTOS DOBRADOS ATIVADO! =====");
            System.out.println("Multiplicador atual: x" + pointsMultiplier);
            return true;
        }
        return false;
    }
    
    /**
     * Retorna o multiplicador de pontos atual
     */
    public int getPointsMultiplier() {
        return pointsMultiplier;
    }
    
    /**
     * Verifica se pontos em dobro está ativo (multiplicador > 1)
     */
    public boolean isDoublePointsActive() {
        return pointsMultiplier > 1;
    }
    
    /**
     * Retorna o máximo de créditos de pontos em dobro
     */
    public int getMaxDoublePointsCharges() {
        return MAX_DOUBLE_POINTS_CHARGES;
    }
    
    /**
     * Adiciona tempo ao jogo
     */
    public void addTime(float extraTime) {
        // There is no upper bound on the remaining time.
        timeRemaining += extraTime;
        if (listener != null) {
            listener.onTimeChanged(timeRemaining);
        }
    }
    
    /**
     * Explode uma bomba
     * Elimina 3x3 da bomba
     */
    public boolean explodeBomb(Position bombPosition) {
        // Verifica se é bomba
        if (getCandyAt(bombPosition.row, bombPosition.col) != CANDY_BOMB) {
            return false;
        }
        
        // Coleta área 3x3 ao redor da bomba
        List<Position> explosionArea = new ArrayList<>();
        // The area is the bomb's cell plus its eight neighbours, clipped at the edges. A corner
        // bomb gives 4 cells. Neighbouring bombs are removed like ordinary cells and do not
        // explode.
        for (int dRow = -1; dRow <= 1; dRow++) {
            for (int dCol = -1; dCol <= 1; dCol++) {
                int row = bombPosition.row + dRow;
                int col = bombPosition.col + dCol;
                
                if (row >= 0 && row < GRID_SIZE && col >= 0 && col < GRID_SIZE
                    && grid[row][col] >= 0) {
                    explosionArea.add(new Position(row, col));
                }
            }
        }
        
        // Elimina os doces (SEM criar bomba)
        if (!explosionArea.isEmpty()) {
            // The explosion scores 10 per cell times the multiplier, through the same path as a
            // drawn move, but it does not change comboCount or movesCounter. The list always holds
            // at least the bomb's own cell.
            eliminateCandies(explosionArea, null);
        }
        
        return true;
    }
    
    /**
     * Dispara cascata automática (combos aleatórios)
     */
    private void triggerAutoCascade() {
        System.out.println("[DEBUG] triggerAutoCascade() chamado. cascadeActive = " + cascadeActive);
        
        // Se já tem cascata ativa, marca como PENDENTE
        if (cascadeActive) {
            System.out.println("[AVISO] Cascata já está ativa, marcando como pendente...");
            cascadePending = true;
            return;
        }
        
        cascadeActive = true;
        cascadeBonusTime = 0; // Reset acumulador de tempo
        System.out.println("[DEBUG] cascadeActive definido como TRUE");
        
        // Notifica início da cascata
        if (listener != null) {
            listener.onCascadeStarted();
            System.out.println("[DEBUG] Timer pausado - cascata iniciada");
        }
        
        // Cascata vai buscar combos até acumular X peças de combos
        int targetPieces = GameConfig.getCascadeTargetPieces();
        System.out.println("Cascata vai combinar " + targetPieces + " peças!");
        
        // The cascade starts at attempt 0 with 0 pieces combined.
        executeCascadeComboByPieces(0, targetPieces, 0);
    }
    
    
    /**
     * Executa combos automáticos em sequência (cria combo se não houver)
     * Conta por quantidade de combos (não usada)
     */
    private void executeCascadeCombo(int currentCombo, int totalCombos, int successfulCombos) {
        // Se já fez todos os combos necessários, finaliza
        if (successfulCombos >= totalCombos) {
            cascadeActive = false;
            System.out.println("[DEBUG] cascadeActive definido como FALSE (sucesso total)");
            System.out.println("===== CASCATA FINALIZADA! " + successfulCombos + " combos realizados! =====\n");
            
            // Notifica fim da cascata
            if (listener != null) {
                listener.onCascadeFinished(0f); // Sem bônus extra
                System.out.println("[DEBUG] Timer despausado - bônus já aplicado em tempo real");
            }
            
            // Se tem cascata pendente, inicia agora!
            if (cascadePending) {
                System.out.println("[DEBUG] Iniciando cascata pendente...");
                cascadePending = false;
                cascadeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        triggerAutoCascade();
                    }
                }, 500);
            }
            return;
        }
        
        // Limite de tentativas para evitar loop infinito
        if (currentCombo >= totalCombos * 3) { // Máximo 3x o número de combos necessários
            cascadeActive = false;
            System.out.println("[DEBUG] cascadeActive definido como FALSE (limite de tentativas)");
            System.out.println("===== CASCATA FINALIZADA! " + successfulCombos + " combos realizados (limite de tentativas). =====\n");
            
            // Notifica fim da cascata
            if (listener != null) {
                listener.onCascadeFinished(0f); // Sem bônus extra
                System.out.println("[DEBUG] Timer despausado - bônus já aplicado em tempo real");
            }
            
            // Se tem cascata pendente, inicia agora!
            if (cascadePending) {
                System.out.println("[DEBUG] Iniciando cascata pendente...");
                cascadePending = false;
                cascadeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        triggerAutoCascade();
                    }
                }, 500);
            }
            return;
        }
        
        // Procura combos aleatórios
        List<Position> combo = findRandomCombo();
        
        if (combo != null && combo.size() >= MIN_MATCH_LENGTH) {
            System.out.println("Combo automático #" + (successfulCombos + 1) + ": " + combo.size() + " peças (natural)");
            
            if (listener != null) {
                listener.onTimeChanged(1.0f); // Notifica para UI atualizar
            }
            
            eliminateCandiesWithoutBonus(combo, null);
            successfulCombos++; // Incrementa apenas quando conseguiu um combo
        } else {
            // Cria combo forçado quando não há combos naturais
            System.out.println("Combo automático #" + (successfulCombos + 1) + ": criando combo forçado...");
            combo = createForcedCombo();
            if (combo != null && combo.size() >= MIN_MATCH_LENGTH) {
                if (listener != null) {
                    listener.onTimeChanged(1.0f); // Notifica para UI atualizar
                }
                
                eliminateCandiesWithoutBonus(combo, null);
                successfulCombos++; // Incrementa apenas quando conseguiu um combo
                System.out.println("Combo forçado criado: " + combo.size() + " peças");
            }
        }
        
        // Aguarda 200ms e executa próximo combo (SEMPRE continua, independente de ter encontrado)
        final int finalSuccessfulCombos = successfulCombos;
        cascadeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                executeCascadeCombo(currentCombo + 1, totalCombos, finalSuccessfulCombos);
            }
        }, 200);
    }
    
    /**
     * Procura uma sequência de combo aleatória
     */
    private List<Position> findRandomCombo() {
        List<List<Position>> allCombos = new ArrayList<>();
        
        // Procura combos horizontais
        for (int row = 0; row < GRID_SIZE; row++) {
            // Every start column records its own run. With MIN_MATCH_LENGTH 3, a row run of 5 is
            // listed three times: from its first cell (5), second (4) and third (3). A bomb never
            // starts a run, and it ends a run because its type differs.
            for (int col = 0; col < GRID_SIZE - 2; col++) {
                int candyType = grid[row][col];
                if (candyType < 0 || candyType == CANDY_BOMB) continue;
                
                List<Position> combo = new ArrayList<>();
                combo.add(new Position(row, col));
                
                for (int i = col + 1; i < GRID_SIZE && grid[row][i] == candyType; i++) {
                    combo.add(new Position(row, i));
                }
                
                if (combo.size() >= MIN_MATCH_LENGTH) {
                    allCombos.add(combo);
                }
            }
        }
        
        // Procura combos verticais
        for (int col = 0; col < GRID_SIZE; col++) {
            for (int row = 0; row < GRID_SIZE - 2; row++) {
                int candyType = grid[row][col];
                if (candyType < 0 || candyType == CANDY_BOMB) continue;
                
                List<Position> combo = new ArrayList<>();
                combo.add(new Position(row, col));
                
                for (int i = row + 1; i < GRID_SIZE && grid[i][col] == candyType; i++) {
                    combo.add(new Position(i, col));
                }
                
                if (combo.size() >= MIN_MATCH_LENGTH) {
                    allCombos.add(combo);
                }
            }
        }
        
        // Retorna um combo aleatório
        if (allCombos.isEmpty()) {
            return null;
        }
        
        // Overlapping entries mean cells in longer runs are more likely to be picked.
        return allCombos.get(random.nextInt(allCombos.size()));
    }
    
    /**
     * Cria combo forçado para cascata quando não há combos naturais
     * Escolhe uma posição aleatória e força 3 doces iguais em linha
     */
    private List<Position> createForcedCombo() {
        List<Position> combo = new ArrayList<>();
        
        // Escolhe posição aleatória
        int row = random.nextInt(GRID_SIZE);
        // startCol is in 0..GRID_SIZE-3, so three cells fit in the row. With GRID_SIZE of 2 or
        // less, nextInt gets a non-positive bound and throws.
        int startCol = random.nextInt(GRID_SIZE - 2); // Garante que cabe 3 doces
        
        // Escolhe tipo de doce aleatório
        int candyType = random.nextInt(NUM_CANDY_TYPES);
        
        // Força a linha com o mesmo tipo de doce
        for (int i = 0; i < 3; i++) {
            int col = startCol + i;
            // Existing cells, bombs included, are overwritten. The random type ignores neighbours,
            // so the run on the grid may be longer than 3, but only these 3 cells are returned and
            // removed.
            grid[row][col] = candyType;
            combo.add(new Position(row, col));
        }
        
        System.out.println("[DEBUG] Combo forçado criado na linha " + row + ", colunas " + startCol + "-" + (startCol + 2));
        
        return combo;
    }
    
    /**
     * Executa combos automáticos em sequência (por quantidade de peças)
     * Objetivo: combinar X peças de combos
     */
    private void executeCascadeComboByPieces(int currentAttempt, int targetPieces, int piecesCombined) {
        // Se já combinou peças suficientes, finaliza
        if (piecesCombined >= targetPieces) {
            cascadeActive = false;
            System.out.println("[DEBUG] cascadeActive definido como FALSE (sucesso total)");
            System.out.println("===== CASCATA FINALIZADA! " + piecesCombined + " peças combinadas! =====\n");
            
            // Notifica fim da cascata
            if (listener != null) {
                listener.onCascadeFinished(0f); // Sem bônus extra
                System.out.println("[DEBUG] Timer despausado - bônus já aplicado em tempo real");
            }
            
            // Se tem cascata pendente, inicia agora!
            if (cascadePending) {
                System.out.println("[DEBUG] Iniciando cascata pendente...");
                cascadePending = false;
                cascadeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        triggerAutoCascade();
                    }
                }, 500);
            }
            return;
        }
        
        // Limite de tentativas para evitar loop infinito
        if (currentAttempt >= targetPieces * 5) { // Máximo 5x peças necessárias como tentativas
            cascadeActive = false;
            System.out.println("[DEBUG] cascadeActive definido como FALSE (limite de tentativas)");
            System.out.println("===== CASCATA FINALIZADA! " + piecesCombined + " peças combinadas (limite de tentativas). =====\n");
            
            // Notifica fim da cascata
            if (listener != null) {
                listener.onCascadeFinished(0f); // Sem bônus extra
                System.out.println("[DEBUG] Timer despausado - bônus já aplicado em tempo real");
            }
            
            // Se tem cascata pendente, inicia agora!
            if (cascadePending) {
                System.out.println("[DEBUG] Iniciando cascata pendente...");
                cascadePending = false;
                cascadeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        triggerAutoCascade();
                    }
                }, 500);
            }
            return;
        }
        
        // Procura combos aleatórios
        List<Position> combo = findRandomCombo();
        
        if (combo != null && combo.size() >= MIN_MATCH_LENGTH) {
            System.out.println("Combo automático: " + combo.size() + " peças (total: " + (piecesCombined + combo.size()) + "/" + targetPieces + ")");
            
            if (listener != null) {
                listener.onTimeChanged(1.0f); // Notifica para UI atualizar
            }
            
            eliminateCandiesWithoutBonus(combo, null);
            // One step can pass the target. With a target of 10, 9 pieces so far and a natural run
            // of 4, the total becomes 13 and the next step ends the cascade.
            piecesCombined += combo.size(); // Acumula as peças combinadas
        } else {
            // Cria combo forçado quando não há combos naturais
            System.out.println("Combo automático: criando combo forçado...");
            combo = createForcedCombo();
            if (combo != null && combo.size() >= MIN_MATCH_LENGTH) {
                if (listener != null) {
                    listener.onTimeChanged(1.0f); // Notifica para UI atualizar
                }
                
                eliminateCandiesWithoutBonus(combo, null);
                piecesCombined += combo.size(); // Acumula as peças combinadas
                System.out.println("Combo forçado criado: " + combo.size() + " peças (total: " + piecesCombined + "/" + targetPieces + ")");
            }
        }
        
        // Aguarda 200ms e executa próximo combo (SEMPRE continua, independente de ter encontrado)
        final int finalPiecesCombined = piecesCombined;
        // Each step reposts itself on the main looper after 200 ms, so other main-thread work runs
        // between steps. The attempt counter advances even when nothing was removed.
        cascadeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                executeCascadeComboByPieces(currentAttempt + 1, targetPieces, finalPiecesCombined);
            }
        }, 200);
    }
    
    /**
     * Classe para representar uma posição no grid
     */
    public static class Position {
        public int row, col;
        
        public Position(int row, int col) {
            this.row = row;
            this.col = col;
        }
        
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            // Class equality is exact, so a subclass instance with the same row and col is not
            // equal.
            if (obj == null || getClass() != obj.getClass()) return false;
            Position position = (Position) obj;
            return row == position.row && col == position.col;
        }
        
        @Override
        public int hashCode() {
            // The hash is consistent with equals. For example, (2,3) hashes to 65.
            return row * 31 + col;
        }
        
        /**
         * Verifica se esta posição é adjacente à outra (incluindo diagonais)
         */
        public boolean isAdjacentTo(Position other) {
            if (other == null) return false;
            
            int rowDiff = Math.abs(this.row - other.row);
            int colDiff = Math.abs(this.col - other.col);
            
            // Adjacente se a diferença for de no máximo 1 em qualquer direção
            // Isso permite movimentos ortogonais e diagonais
            return rowDiff <= 1 && colDiff <= 1 && (rowDiff != 0 || colDiff != 0);
        }
    }
}
