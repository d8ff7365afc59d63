/*
 * Runs one battle between a player team and an enemy team. The constructor rescales each
 * PokemonBattle's point and speed, sums the points into each Player's st, and sizes both players'
 * progress bars from that sum. updateGame is called repeatedly: it counts calls into time units,
 * narrows speeds through updateSpeedMove, and ends the game on a win, a loss, a timeout or no
 * survivors. Every ending goes through done, which clears play and passes status and mode to
 * GameControler.setDone.
 */
package com.lorlaria.animein.module.game.object;

public class Game {
    /**
     * Result codes that setDone compares against; the end checks and setStatus store one of them
     * in status.
     */
    public static int STATUS_WIN = 1;
    public static int STATUS_LOSE = -1;
    public static int STATUS_DRAW = 0;


    Player player;
    Player enemy;
    Map map;
    GameControler gameControler;
    HeadController headController;
    String id_room, mode;

    private int maxSpeed;
    private int minPoint;
    int time, ctrTime;
    boolean play;
    int status;


    public Game(Player player, Player enemy, Map map, GameControler gameControler, String id_room, String mode, HeadController headController) {
        this.player = player;
        this.enemy = enemy;
        this.map = map;
        this.gameControler = gameControler;
        this.headController = headController;
        this.id_room = id_room;
        this.mode = mode;

        // maxSpeed starts at 0 and minPoint at 9999 so the first real values replace them; with
        // both teams empty they keep these starting values.
        maxSpeed = 0;
        minPoint = 9999;

        time = 0;
        ctrTime = 0;

        play = true;
        status = 0;

        gameControler.setContentExp(mode);
        // initPokemonStatus must run before initPlayerControl, because initPlayerControl reads the
        // st values it sets.
        initPokemonStatus();
        initPlayerControl();
    }

    public void initPokemonStatus() {
        PokemonBattle pk;

        //GET maxSpeed, minPoint
        for(int i=0; i<player.getPokemonBattles().size(); i++) {
            pk = player.getPokemonBattles().get(i);
            if(maxSpeed < pk.getSpeed())
                maxSpeed = pk.getSpeed();
            if(minPoint > pk.getPoint())
                minPoint = pk.getPoint();
        }
        for(int i=0; i<enemy.getPokemonBattles().size(); i++) {
            pk = enemy.getPokemonBattles().get(i);
            if(maxSpeed < pk.getSpeed())
                maxSpeed = pk.getSpeed();
            if(minPoint > pk.getPoint())
                minPoint = pk.getPoint();
        }
        // Both extremes span both teams, so rescaling starts only after both scans, and each team
        // is rescaled against the same minPoint and maxSpeed.
        int pointPlayer, pointEnemy;

        pointPlayer = 0;
        for (int i=0; i<player.getPokemonBattles().size(); i++) {
            pk = player.getPokemonBattles().get(i);

            // Example: with minPoint 100, a point of 120 becomes (20+30)/2 = 25 and the lowest
            // point becomes 15; integer division drops halves.
            pk.setPoint((pk.getPoint() - minPoint + 30) /  2);
            // Speed is inverted to (maxSpeed - speed + 5)/2, so with maxSpeed 80 a speed of 80
            // becomes 2 and a speed of 60 becomes 12; faster pokemon get smaller values.
            pk.setSpeed(((pk.getSpeed()-maxSpeed)*-1+5) / 2);

            pointPlayer += pk.getPoint();
        }

        pointEnemy = 0;
        for (int i=0; i<enemy.getPokemonBattles().size(); i++) {
            pk = enemy.getPokemonBattles().get(i);

            pk.setPoint((pk.getPoint() - minPoint + 30) /  2);
            pk.setSpeed(((pk.getSpeed()-maxSpeed)*-1+5) / 2);

            pointEnemy += pk.getPoint();
        }

        // st is each side's sum of rescaled points and becomes that side's progress bar max.
        player.setSt(pointPlayer);
        enemy.setSt(pointEnemy);
    }

    public void updateGame() {
        ctrTime++;
        // Every tenth call with time above zero lowers time by one, refreshes the label and
        // narrows speeds; for example, time 3 reaches 0 on the thirtieth call and the game ends as
        // a draw.
        if(ctrTime == 10) {
            if(time > 0) {
                time--;

                ctrTime = 0;

                gameControler.updateTime(time);

                updateSpeedMove();
                if(time == 0) {
                    play = false;
                    status = STATUS_DRAW;

                    done();
                }
            }
        }
        boolean alive=false;
        PokemonBattle pk;
        for (int i=0; i<player.getPokemonBattles().size(); i++) {
            pk = player.getPokemonBattles().get(i);
            // The enemy loop runs after this one, so if both sides report a win in the same call,
            // status ends as STATUS_LOSE and done runs twice.
            if(pk.isPlay() && !pk.lose && pk.isWin()) {
                play = false;
                status = STATUS_WIN;

                done();
            }

            // alive is shared by both loops and is true if any pokemon on either side has not
            // lost.
            if(!pk.isLose()) {
                alive = true;
            }
        }

        for (int i=0; i<enemy.getPokemonBattles().size(); i++) {
            pk = enemy.getPokemonBattles().get(i);
            if(pk.isPlay() && !pk.lose && pk.isWin()) {
                play = false;
                status = STATUS_LOSE;

                done();
            }

            if(!pk.isLose()) {
                alive = true;
            }
        }

        // draw when no pokemon is left on either side
        if(!alive) {
            play = false;
            status = STATUS_DRAW;

            done();
        }
    }

    /**
     * If any pokemon on either side has speed 10 or less, nothing changes. Otherwise each speed
     * drops by 5 with a floor of 10; for example, 17 and 12 become 12 and 10, and the 10 then
     * stops further changes.
     */
    public void updateSpeedMove() {
        boolean atSpeedFloor = false;
        int i;
        for(i=0; i<player.getPokemonBattles().size(); i++) {
            if(player.getPokemonBattles().get(i).getSpeed() <= 10)
                atSpeedFloor = true;
        }
        for(i=0; i<enemy.getPokemonBattles().size(); i++) {
            if(enemy.getPokemonBattles().get(i).getSpeed() <= 10)
                atSpeedFloor = true;
        }

        if(!atSpeedFloor) {
            PokemonBattle pk;
            int speed;

            for (i=0; i<player.getPokemonBattles().size(); i++) {
                pk = player.getPokemonBattles().get(i);

                speed = pk.getSpeed() - 5;
                if(speed < 10)
                    speed = 10;

                pk.setSpeed(speed);
            }

            for (i=0; i<enemy.getPokemonBattles().size(); i++) {
                pk = enemy.getPokemonBattles().get(i);

                speed = pk.getSpeed() - 5;
                if(speed < 10)
                    speed = 10;

                pk.setSpeed(speed);
            }
        }
    }

    /**
     * done can run more than once, and each run repeats setDone with the current status.
     */
    private void done() {
        play = false;
        gameControler.setDone(status, mode);
    }

    public void initPlayerControl() {
        player.getController().getPg().setMax(player.getSt());
        player.getController().getPg().setProgress(0);

        enemy.getController().getPg().setMax(enemy.getSt());
        enemy.getController().getPg().setProgress(0);
    }


    public Player getPlayer() {
        return player;
    }

    public Player getEnemy() {
        return enemy;
    }

    public Map getMap() {
        return map;
    }

    public int getTime() {
        return time;
    }

    public boolean isPlay() {
        return play;
    }

    public int getStatus() {
        return status;
    }

    public String getId_room() {
        return id_room;
    }

    public GameControler getGameControler() {
        return gameControler;
    }

    /**
     * Lets outside code end the game with a chosen status; done runs at once, so the result screen
     * is shown even if play was already false.
     */
    public void setStatus(int status) {
        this.status = status;

        done();
    }

    public HeadController getHeadController() {
        return headController;
    }
}
