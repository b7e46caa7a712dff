/**
 * Accessor contract for a title string and four integer game settings, each paired with a setter.
 */
public interface Configurable {
   String getTitle();

   void setTitle(String title);

   int getLevel();

   void setLevel(int level);

   int getScore();

   void setScore(int score);

   int getLives();

   void setLives(int lives);

   int getSpeed();

   void setSpeed(int speed);
}
