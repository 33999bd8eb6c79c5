/*
 * Wraps one OrmLite Dao, obtained from a DaoProvider, with convenience reads, writes and deletes
 * for a single entity class. Most methods catch SQLException, print it and return an empty list,
 * null, true or 0 instead, so callers cannot tell a failure from no data; deleteAll and
 * deleteListObjects are the exceptions and propagate. The bulk writes set, update and addList run
 * inside callBatchTasks. The Observable and Single accessors expose the same queries to RxJava.
 */
package com.elberex.objectstore;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Class for more easy interaction with Database.
 * (By default use batch operation for bulk actions)
 * @param <ID> ID item type
 * @param <DATA> Base item type
 */
public class DaoExtender <ID, DATA>{

    /**
     * The DAO shared by every method here and returned to subclasses by getDao.
     */
    protected final Dao<DATA, ID> dao;

    /**
     * Turning on the object cache lets OrmLite hand back cached instances for IDs it has already
     * loaded or saved through this DAO.
     */
    @SuppressWarnings("WeakerAccess")
    public DaoExtender(DaoProvider provider, Class<DATA> dataClass) throws SQLException {
        this.dao = provider.getDaoForClass(dataClass);
        this.dao.setObjectCache(true);
    }

    /**
     * createOrUpdate inserts when no row has the object's ID and updates the row otherwise; a null
     * object is ignored.
     */
    public void addObject(DATA object){
        if (object == null) return;
        try {
            dao.createOrUpdate(object);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole table: every row is deleted first, then each item is inserted with
     * create, so an empty list leaves the table empty. Because create is used, a duplicate ID in
     * the list throws and ends the loop, and the exception is only printed.
     */
    public void set(final Collection<DATA> list) {
        try {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    dao.deleteBuilder().delete();
                    for (DATA item : list) {
                        //noinspection unchecked
                        dao.create(item);
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletions run before saves. With deleteIds {1, 2} and a list containing an item with ID 2,
     * row 2 is deleted and then written again, so only row 1 is gone. nameColumn is the database
     * column matched by the IN clause. The method returns early only when both collections are
     * null or empty.
     */
    public void update(final Collection<DATA> list, final Collection<ID> deleteIds, final String nameColumn) {
        if (isEmptyOrNull(list) && isEmptyOrNull(deleteIds)) return;

        try {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {


                    if (!isEmptyOrNull(deleteIds)){
                        DeleteBuilder<DATA, ID> delete = dao.deleteBuilder();
                        //noinspection unchecked
                        delete.where().in(nameColumn, deleteIds);
                        delete.delete();
                    }

                    if (!isEmptyOrNull(list)){
                        for (DATA item : list) {
                            try {
                                dao.createOrUpdate(item);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("WeakerAccess")
    public boolean isEmptyOrNull (Collection collection){
        return collection == null || collection.isEmpty();
    }

    /**
     * Same per-item createOrUpdate as update, without any deletions.
     */
    public void addList(final Collection<DATA> list) {
        if (list == null || list.size() == 0) return;

        try {
            dao.callBatchTasks(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    for (DATA item : list) {
                        try {
                            dao.createOrUpdate(item);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return null;
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the rows whose nameColumn value is in ids; null or empty ids skip the query.
     */
    public List<DATA> getListByIds(final Collection<ID> ids, final String nameColumn){
        if (ids == null || ids.size() == 0) return new ArrayList<>();
        try {
            return dao.queryBuilder().where().in(nameColumn, ids).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    public void deleteListByIds(final Collection<ID> ids, final String nameColumn){
        if (ids == null || ids.size() == 0) return;
        try {
            DeleteBuilder<DATA, ID> delete = dao.deleteBuilder();
            //noinspection unchecked
            delete.where().in(nameColumn, ids);
            delete.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null both when no row has this ID and when the query fails.
     */
    public DATA getObject(ID id) {
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The query runs immediately at call time, not on subscription; a missing row becomes an error
     * stream carrying IllegalArgumentException.
     */
    public Observable<DATA> getObservable(ID id){
        DATA object = getObject(id);
        if (object == null) return Observable.error(new IllegalArgumentException("No such id: " + id));

        return Observable.just(object);
    }

    @Deprecated
    public Observable<List<DATA>> getObservable() {
        // The list is loaded when this method is called, so later subscribers all receive that
        // same snapshot.
        return Observable.just(getList());
    }

    /**
     * Nothing is read until subscription. Rows are then streamed one at a time from a closeable
     * iterator that try-with-resources closes on completion or on error. The disposal checks only
     * suppress emissions; the loop still advances through the remaining rows.
     */
    public Observable<DATA> getIterableObservable(){
        return Observable.<DATA>create(emitter -> {
            try (CloseableIterator<DATA> iterator = dao.closeableIterator()) {

                while (iterator.hasNext()) {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(iterator.next());
                    }
                }

                if (!emitter.isDisposed()) {
                    emitter.onComplete();
                }
            } catch (Exception e) {
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * Eager like getObservable(ID): a missing ID yields Single.error with
     * IllegalArgumentException.
     */
    public Single<DATA> getSingle(ID id){
        DATA object = getObject(id);
        if (object == null) return Single.error(new IllegalArgumentException("No such id: " + id));

        return Single.just(object);
    }

    public Single<List<DATA>> getSingle() {
        // getList runs on each subscription; a query failure arrives as an empty list, not as
        // onError.
        return Single.create((SingleEmitter<List<DATA>> emitter) -> emitter.onSuccess(getList()));
    }


    public List<DATA> getList() {
        try {
            return dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * needOrderByDesc is passed as OrmLite's ascending argument, so true sorts ascending.
     */
    @SuppressWarnings("unused")
    public ArrayList<DATA> getSortedList(String fieldName, boolean needOrderByDesc){
        ArrayList<DATA> out = null;
        try {
            QueryBuilder<DATA, ID> queryBuilder = dao.queryBuilder();
            queryBuilder.orderBy(fieldName, needOrderByDesc);
            out = (ArrayList<DATA>) queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // A failed query leaves out null, which is replaced by an empty list.
        return out == null? new ArrayList<>() : out;
    }


    @SuppressWarnings("unused")
    public void deleteObject(ID id){
        try {
            dao.deleteById(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    protected Dao<DATA, ID> getDao(){
        return dao;
    }

    /**
     * A prepared delete with no where clause removes every row; errors propagate to the caller.
     */
    public void deleteAll() throws SQLException {
        DeleteBuilder db=dao.deleteBuilder();
        dao.delete(db.prepare());
    }

    /**
     * OrmLite deletes each object by its ID; errors propagate.
     */
    public void deleteListObjects(List<DATA> list) throws SQLException {
        dao.delete(list);
    }

    /**
     * A failed count is reported as empty, so isNotEmpty returns false on error.
     */
    public boolean isEmpty() {
        try {
            long size = dao.countOf();
            if (size != 0) {
                return false;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }

    public boolean isNotEmpty(){
        return !isEmpty();
    }

    @SuppressWarnings("unused")
    public long getSize() {
        try {
            return dao.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Equality match on a single column; an empty list is returned on error.
     */
    public List<DATA> getListBy(String column, Object data){
        List<DATA> out = null;
        QueryBuilder<DATA, ID> queryBuilder = null;
        try {
            queryBuilder = dao.queryBuilder();
            queryBuilder.where().eq(column, data);
            out = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        if (out == null) return new ArrayList<>();
        return out;
    }
}
