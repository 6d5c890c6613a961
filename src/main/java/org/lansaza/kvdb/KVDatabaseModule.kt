/*
 * Registers one app-wide Room database, stored in a file named "kvdb", in Hilt's singleton
 * component, along with its two data-access objects. Every injection point therefore shares one
 * database instance.
 */
package org.lansaza.kvdb

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object KVDatabaseModule {

    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): KVDatabase {
        return Room.databaseBuilder(
            context,
            KVDatabase::class.java,
            "kvdb"
        )
        .fallbackToDestructiveMigration(true)
        .build()
    }

    @Provides
    @Singleton
    fun provideEntryDao(database: KVDatabase): EntryDao {
        return database.getKvDao()
    }

    @Provides
    @Singleton
    fun provideLruDao(database: KVDatabase): LruDao {
        return database.getLruDao()
    }
}
