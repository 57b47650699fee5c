package database

import app.template.DataBaseRepositoryInterface

/** The application's container of the data repository (VideoInvitationApplication.appContainer). */
class AppDataBaseRepositoryInterface(private val dataBaseRepository: DataBaseRepositoryInterface) {
    fun getDataBaseRepository(): DataBaseRepositoryInterface = dataBaseRepository
}
