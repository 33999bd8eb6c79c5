package com.elberex.downloadable;

/**
 * Интерфейс обработчика прогресса загрузки
 */
public interface ProgressListener {

    /**
     * В очереди по интернет загрузчику пошла закачка указанного файла
     *
     * @param downloadable Экземпляр объекта, закачкой которого начали заниматься
     */
    void onQueued(Downloadable downloadable);

    /**
     * Вызывается при старте закачки
     *
     * @param downloadable Экземпляр объекта, закачку которого начали
     */
    void onStart(Downloadable downloadable);

    /**
     * Вызывается каждый раз при выкачке очередного байта
     *
     * @param downloadable Экземпляр объекта, закачка которого идёт
     * @param percent      процент от закачки
     */
    void onProgress(Downloadable downloadable, int percent);

    /**
     * Вызывается если загрузка была присановленна или отменена
     *
     * @param downloadable Экземпляр объекта, закачка которого была оставновлена
     */
    void onStop(Downloadable downloadable);

    /**
     * Вызывается если загрузка файла закончена
     *
     * @param downloadable Экземпляр объекта, которое завершило загрузку
     */
    void onComplete(Downloadable downloadable);

    /**
     * Обработчик пользовательского запроса отменить загрузку
     * Загрузка тут гарантированно останавлена
     *
     * @param downloadable Экземпляр объекта, которое завершило загрузку
     */
    void onRemove(Downloadable downloadable);

    /**
     * Reports a failed download together with the cause.
     */
    void onError(Downloadable downloadable, Throwable e);
}
